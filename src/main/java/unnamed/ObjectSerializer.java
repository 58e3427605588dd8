/*
 * Builds one shared ByteEncoder from EncoderConfig.CONFIG when the class loads and uses it to turn
 * any object into bytes.
 */
package unnamed;

public abstract class ObjectSerializer
{
    public static final ByteEncoder serializer;
    
    public static byte[] serialize(final Object object) {
        return ObjectSerializer.serializer.encode(object);
    }
    
    static {
        serializer = ByteEncoder.builder().configureWith(EncoderConfig.CONFIG).build();
    }
}
