/*
 * Reads a stream byte by byte and logs each completed line through UpdateTask's logger, prefixed
 * with the name.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

final class StreamLogger extends Worker {
	private final String name;
	private final InputStream stream;

	StreamLogger(@NotNull String name, @NotNull InputStream stream) {
		this.name = name;
		this.stream = stream;
	}

	@Override
	protected void pumpLines() {
		try {
			StringBuilder sb = new StringBuilder();
			for (int chr = stream.read(); chr != -1; chr = stream.read()) {
				// Dropping carriage returns makes CRLF and LF endings both produce a single line.
				if (chr == '\r') {
					// ignore
				} else if (chr == '\n') {
					UpdateTask.log.info(name + ": " + sb.toString());
					sb = new StringBuilder();
				} else {
					sb.append((char) chr);
				}
			}
		} catch (IOException e) {
			// A read error is logged and ends the loop.
			UpdateTask.log.error("error reading " + name, e);
		}
	}

	@Override
	public String toString() {
		return name;
	}

}
