#!/usr/bin/env python3
"""Writes blank (transparent) placeholder PNGs for the images NortaNia loads, in sizes the code checks
(TileSheet: height divisible by rows, width by columns)."""
import os, struct, zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources", "images")

def png(path, w, h):
    raw = b"".join(b"\x00" + b"\x00\x00\x00\x00" * w for _ in range(h))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0)) \
        + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b"")
    full = os.path.join(ROOT, path + ".png")
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, "wb") as f:
        f.write(data)

# file manager (FileManagerImages): files = TileSheet(2 rows, 3 columns) of 16 px icons; QuadrantImage = 2x2 tiles
png("file-manager/files", 48, 32)
for n in ("drive", "prev", "next"):
    png("file-manager/" + n, 32, 32)
# UI kit (DialogFactory): button icons are QuadrantImages (2x2 tiles of 16 px)
for n in ("editor-chooser", "editor-filechooser", "editor-menuchooser-16x16", "editor-options", "small-close",
          "searchForm-regex"):
    png("q/" + n, 32, 32)
for n in ("error", "info", "question", "success", "warning"):
    png("q/" + n, 32, 32)
for size in (13, 16):
    png("q/refreshing-%d-empty" % size, size, size)
    for i in range(12):
        png("q/refreshing-%d-%d" % (size, i), size, size)
png("q/wizard-steps-markers-unselected", 16, 16)
png("q/wizard-steps-markers-selected", 16, 16)
for n in ("error-small", "info-small", "warning-small"):
    png("q/" + n, 12, 12)
png("q/toolbar-separator-fixed", 2, 16)
png("q/toolbar-separator-stretching", 2, 16)
# window icons (AppImages)
for size in (16, 32, 48, 128):
    png("app/nortania-%d" % size, size, size)
