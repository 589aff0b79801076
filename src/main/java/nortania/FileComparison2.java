/*
 * Loads the lines shown for one side of a file comparison and records how the load went. When a
 * file reference is given, load builds a short description block with appendDetails: the reason,
 * the length and the SHA-1 hash. Otherwise it reads text lines and their encoding through a
 * ComparisonLoader. An optional offset wraps the content source first. Unavailable content becomes
 * one error line plus the skipped flag; other failures are rethrown or, with suppressErrors,
 * swallowed, and the lines gathered so far are returned.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProperty;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileComparison2
{
	private static final Logger LOG = LoggerFactory.getLogger( "sc.filecompare" );
	private static final BooleanProperty BINARY_SKIP_OPTION = new SkipBinaryComparisonOption();

	private final List lines;
	private final boolean loaded;
	private final Encoding encoding;
	private final boolean binary;
	private final boolean skipped;

	@SneakyThrows
	public static void appendDetails( @NotNull FileRef file, List lines, @Nullable ContentSource contentSource )
	{
		if( contentSource == null )
		{
			return;
		}

		String binaryId = file.toString();

		String reason;
		if( binaryId.length() > 0 )
		{
			if( file.isConsideredBinary() )
			{
				reason = "File is considered as binary";
			}
			else
			{
				reason = "File content not loaded";
			}

			lines.add( reason + ": " + binaryId + "\n" );
		}
		else
		{
			lines.add( "File is marked as binary.\n" );
		}

		// With the skip option set, the content is never read, so no length or hash is printed.
		if( BINARY_SKIP_OPTION.getValue() )
		{
			lines.add( "Details skipped.\n" );
		}
		else
		{
			// The hash pass reads through the length tracker, so it also yields the byte count; if
			// no stream was opened the length stays -1 and prints as unknown.
			LengthTrackingContentSource lengthTracker = new LengthTrackingContentSource( contentSource );
			byte[] sha = new byte[0];

			// A missing algorithm or a failed read leaves sha empty, which prints as unknown; only
			// a failure whose root cause is unavailable content is rethrown.
			try
			{
				sha = FileUtil.sha1Digest( lengthTracker );
			}
			catch( NoSuchAlgorithmException ex )
			{
				LOG.warn( ex.getMessage() );
			}
			catch( IOException ex )
			{
				Throwable root = ExceptionUtil.rootCause( ex );
				if( root instanceof ContentUnavailableException ep )
				{
					throw ep;
				}

				LOG.error( "Could not read " + contentSource, ex );
			}

			long binaryLength = lengthTracker.getLength();
			String lengthStr = binaryLength >= 0L ? DecimalFormat.getNumberInstance().format( binaryLength ) : "unknown";
			lines.add( "File length: " + lengthStr + "\n" );
			StringBuilder hashLine = new StringBuilder();
			hashLine.append( "SHA hash   : " );
			if( sha.length > 0 )
			{
				// The groups are aligned to the end, so an odd byte count puts the single byte
				// first: 3 bytes print as "xx xxxx", and 20 bytes print as ten 4-digit groups.
				for( int i = 0; i < sha.length; ++i )
				{
					// group the hex digits in pairs of bytes, aligned to the end
					if( i > 0 && ( sha.length - i ) % 2 == 0 )
					{
						hashLine.append( ' ' );
					}

					PathMatcher.appendHex( sha[i], 2, hashLine );
				}
			}
			else
			{
				hashLine.append( "unknown" );
			}

			hashLine.append( "\n" );
			lines.add( hashLine.toString() );
		}

		// An empty line closes the block.
		lines.add( "" );
	}

	/**
	 * With a null content source the lines are empty and loaded stays false. errorCode serves both
	 * as the offset applied to the source and as the code of the error line written for
	 * unavailable content.
	 */
	public static FileComparison2 load( ReaderFactory readerFactory, @Nullable ContentSource contentSource, @Nullable Encoding defaultEncoding, @Nullable FileRef file, boolean suppressErrors, int errorCode, CancelCheck cancelCheck ) throws IOException, ReadException
	{
		List lines = new ArrayList();
		boolean loaded = false;
		boolean skipped = false;
		Encoding encoding = Encoding.DEFAULT;

		try
		{
			try
			{
				if( contentSource != null )
				{
					// A file reference means only the detail block is built; without one, the text
					// is loaded and the loader's encoding is kept.
					ContentSource finalContentSource = withOffset( contentSource, errorCode );
					if( file != null )
					{
						appendDetails( file, lines, finalContentSource );
					}
					else
					{
						ComparisonLoader loader = ComparisonLoader.create( finalContentSource, readerFactory, defaultEncoding, null, cancelCheck );
						lines = loader.getLines();
						encoding = loader.getEncoding();
					}
				}
				else
				{
					lines = Collections.emptyList();
				}
			}
			catch( IOException ex )
			{
				// Only unavailable content turns into an error line; any other IO error goes on to
				// the outer handler.
				if( !( ExceptionUtil.rootCause( ex ) instanceof ContentUnavailableException ) )
				{
					throw ex;
				}

				addErrorLine( lines, errorCode );
				skipped = true;
			}

			// This line is also reached after the inner handler, so skipped content still counts
			// as loaded.
			loaded = contentSource != null;
		}
		catch( IOException ex )
		{
			if( !suppressErrors )
			{
				throw ex;
			}

			LOG.warn( ex.getMessage() );
		}
		catch( ReadException ex )
		{
			if( !suppressErrors )
			{
				throw ex;
			}
		}

		// binary only records that a file reference was passed; it does not mean the content was
		// checked.
		return new FileComparison2( lines, loaded, encoding, file != null, skipped );
	}

	@NotNull
	public static ContentSource withOffset( @NotNull ContentSource contentSource, int offset )
	{
		// A zero offset returns the source unwrapped.
		if( offset == 0 )
		{
			return contentSource;
		}
		else
		{
			return new OffsetContentSource( contentSource, offset );
		}
	}

	private FileComparison2( List lines, boolean loaded, Encoding encoding, boolean binary, boolean skipped )
	{
		this.lines = lines;
		this.loaded = loaded;
		this.encoding = encoding;
		this.binary = binary;
		this.skipped = skipped;
	}

	public List getLines()
	{
		return this.lines;
	}

	public boolean isLoaded()
	{
		return this.loaded;
	}

	public Encoding getEncoding()
	{
		return this.encoding;
	}

	public boolean isBinary()
	{
		return this.binary;
	}

	public boolean isSkipped()
	{
		return this.skipped;
	}

	private static void addErrorLine( List lines, int errorCode )
	{
		lines.add( ErrorText.forCode( errorCode ) );
	}
}
