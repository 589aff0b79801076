package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ChangesBuilder
{
    private static final Logger LOG = LoggerFactory.getLogger("nortania.directory.changesBuilder");
    private static final MaxFileLengthProperty MAX_FILE_LENGTH = new MaxFileLengthProperty();

    private final FileDiffNode file;

    public ChangesBuilder(@NotNull FileDiffNode file)
    {
        this.file = file;
    }

    public void buildChanges(boolean checkContent) throws IOException
    {
        Path f1 = file.getLeftPath();
        Path f2 = file.getRightPath();

        final boolean sameContent;
        final List hunks;
        // a file the compare leaves out as too large (compare.maxFileLength) is not counted: 1 GB files ran out of memory and left the window empty;
        // one on one side only too (a 3 GB log was read whole, Stop waited for it, and a long line of it ran out of memory)
        if (Math.max(Files.isRegularFile(f1) ? Files.size(f1) : 0, Files.isRegularFile(f2) ? Files.size(f2) : 0) > MAX_FILE_LENGTH.getValue())
            return;
        if (!Files.isRegularFile(f1))
        {
            if (!Files.isRegularFile(f2))
                return; // nothing to do

            int lineCount = countLines(f2);
            LineChangeStats stats = new LineChangeStats(lineCount, 0, 0);

            file.setStats(stats, false);
            return;
        }
        if (!Files.isRegularFile(f2))
        {
            int lineCount = countLines(f1);
            LineChangeStats stats = new LineChangeStats(0, lineCount, 0);

            file.setStats(stats, false);
            return;
        }

        try (RandomAccessFile in1 = new RandomAccessFile(f2.toFile(), "r");
             RandomAccessFile in2 = new RandomAccessFile(f1.toFile(), "r"))
        {
            LOG.debug("Starting building changes between " + f1 + " and " + f2);
            DiffResult result = DiffEngine.diff(new FileSequence(in2), new FileSequence(in1), 0.4, null);
            try
            {
                hunks = result.getHunks();
                sameContent = checkContent && hasSameLines(result);
            }
            finally
            {
                result.dispose();
            }
            LOG.debug("Finished building changes");
        }
        catch (DiffException e)
        {
            return;
        }

        final LineChangeStats stats;
        if (!sameContent)
        {
            int csz = 0;
            int cadd = 0;
            int crem = 0;
            for (Iterator i = hunks.iterator(); i.hasNext();)
            {
                Hunk h = (Hunk)i.next();
                int l1 = h.getLeftEnd() - h.getLeftStart() + 1;
                int l2 = h.getRightEnd() - h.getRightStart() + 1;
                if (l1 == 0)
                {
                    cadd += l2;
                } else if (l2 == 0)
                {
                    crem += l1;
                } else
                {
                    csz += Math.max(l1, l2);
                }
            }

            stats = new LineChangeStats(cadd, crem, csz);
        } else
        {
            stats = null;
        }

        file.setStats(stats, sameContent);
    }

    private static int countLines(Path file) throws IOException
    {
        // the line breaks of any text, also one not in UTF-8 (its count was left blank), UTF-16 or -32 by its byte-order mark
        final Charset bom;
        try (InputStream head = Files.newInputStream(file))
        {
            bom = Codec.bomCharset(head.readNBytes(4));
        }
        try (Reader in = new BufferedReader(new InputStreamReader(Files.newInputStream(file), bom != null ? bom : StandardCharsets.ISO_8859_1))) // a stray byte in it counts too (the strict reader failed)
        {
            LineCounter out = new LineCounter();
            out.readLines(in);
            return out.count;
        }
    }

    private static boolean hasSameLines(DiffResult result)
    {
        // lines apart that differ only in their endings are hunks of their own
        if (result.getHunks().isEmpty())
            return false;

        LineSequence seq1 = result.getLeftLines();
        LineSequence seq2 = result.getRightLines();

        if ( seq1.getLineCount() != seq2.getLineCount() )
            return false;

        for ( int i = 0 ; i < seq1.getLineCount(); i++ )
        {
            Line l1 = seq1.getLine(i);
            Line l2 = seq2.getLine(i);

            byte[] b1 = l1.getBytes();
            byte[] b2 = l2.getBytes();

            int i1 = lastLineIndex(b1);
            int i2 = lastLineIndex(b2);
            if (i1 != i2)
                return false;

            for (int j = 0; j <= i1; j++)
                if (b1[j] != b2[j])
                    return false;
        }

        return true;
    }

    private static int lastLineIndex(byte[] data)
    {
        for ( int i = 0 ; i < data.length ; i++ )
            if ( data[i] == 13 || data[i] == 10 )
                return i - 1;

        return data.length - 1;
    }
}
