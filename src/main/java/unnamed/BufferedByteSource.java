/*
 * Declares a buffered byte source that is both a Source and a ReadableByteChannel. It exposes its
 * Buffer2, an InputStream view, and typed reads of bytes, numbers, lines, strings and byte arrays.
 */
package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.ByteString;

public interface BufferedByteSource extends Source, ReadableByteChannel
{
   public abstract Buffer2 buffer();

   public abstract long readDecimalLong() throws EOFException;

   public abstract boolean exhausted();

   public abstract void require(long byteCount) throws EOFException;

   public abstract byte readByte() throws EOFException;

   public abstract String readUtf8Line() throws EOFException;

   public abstract String readUtf8(long byteCount) throws EOFException;

   public abstract int readInt() throws EOFException;

   public abstract int select(Options options);

   /**
    * skip, select and readString declare no checked exception, so callers need no EOFException
    * handler for them.
    */
   public abstract void skip(long byteCount);

   public abstract String readString(Charset charset);

   public abstract ByteString readByteString(long byteCount) throws EOFException;

   public abstract short readShort() throws EOFException;

   public abstract byte[] readByteArray(long byteCount) throws EOFException;

   public abstract InputStream inputStream();
}
