/*
 * Round-trips a RedshiftMessageCodec with three string parts through encode and decode, feeding
 * decode growing prefixes of the encoded bytes. Each decode call returns how far it got and marks
 * each part complete once that part is whole. A TrailerCollector passed to the constructor
 * receives the trailer value.
 */
package FenvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import org.junit.jupiter.api.Test;

class RedshiftMessageCodecTest {
	@Test
	void decodesWhatItEncodes() throws ChannelException {
		var codec = new RedshiftMessageCodec();
		codec.header.value = "head";
		codec.body.value = "body";
		codec.trailer.value = "tail";
		var out = new ByteBuilder();
		codec.encode(out);
		byte[] bytes = out.toByteArray();
		assertEquals(0x30, bytes[24]);
		TrailerCollector collector = new TrailerCollector();
		codec = new RedshiftMessageCodec(collector);
		// With 12 bytes only the header is finished, at offset 8; with 24 bytes the trailer is
		// also finished but not the message, which needs the 25th byte, 0x30. Each call restarts
		// at offset 0, so the collector receives the trailer on both of the last two calls.
		assertEquals(List.of(8, true, false), List.of(codec.decode(Arrays.copyOf(bytes, 12), 0), codec.header.complete, codec.body.complete));
		assertEquals(List.of(24, true, false), List.of(codec.decode(Arrays.copyOf(bytes, 24), 0), codec.trailer.complete, codec.complete));
		assertEquals(List.of(25, "head", "body", "tail", true, true, true, true), List.of(codec.decode(bytes, 0), codec.header.value,
				codec.body.value, codec.trailer.value, codec.header.complete, codec.body.complete, codec.trailer.complete, codec.complete));
		assertEquals(List.of("tail", "tail"), collector);
	}
}
