/*
 * Stream over one tar entry's bytes whose close also closes the underlying tar stream, which still
 * runs if closing the wrapped stream throws. SneakyThrows rethrows IOException without declaring
 * it.
 */
package nortania;

import java.io.FilterInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

class TarEntryStream extends FilterInputStream {
	final TarArchiveInputStream tarStream;
	TarEntryStream(TarFileSource owner, InputStream in, TarArchiveInputStream tarIS) {
		super(in);
		tarStream = tarIS;
	}
	
	@Override
	@SneakyThrows
	public void close() {
		try {
			super.close();
		} finally {
			tarStream.close();
		}
	}
}
