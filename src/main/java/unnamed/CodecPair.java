/*
 * Groups an encoder and a decoder behind two accessor methods.
 */
package unnamed;

public interface CodecPair {
    Encoder getEncoder();

    Decoder getDecoder();
}
