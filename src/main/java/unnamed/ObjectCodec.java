/*
 * Serializes objects to bytes through one shared codec built at class load.
 */
package unnamed;

public abstract class ObjectCodec {
    public static final ConverterBuilder codec = ConverterBuilder.a().d(CodecConstants.CONFIG).c();

    public static byte[] serialize(Object obj) {
        return codec.c(obj);
    }
}
