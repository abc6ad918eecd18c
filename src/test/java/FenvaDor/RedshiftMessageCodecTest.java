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
		codec.a(out);
		byte[] bytes = out.toByteArray();
		assertEquals(0x30, bytes[24]);
		gra collector = new gra();
		codec = new RedshiftMessageCodec(collector);
		assertEquals(List.of(8, true, false), List.of(codec.a(Arrays.copyOf(bytes, 12), 0), codec.header.v, codec.body.v));
		assertEquals(List.of(24, true, false), List.of(codec.a(Arrays.copyOf(bytes, 24), 0), codec.trailer.v, codec.v));
		assertEquals(List.of(25, "head", "body", "tail", true, true, true, true), List.of(codec.a(bytes, 0), codec.header.value,
				codec.body.value, codec.trailer.value, codec.header.v, codec.body.v, codec.trailer.v, codec.v));
		assertEquals(List.of("tail", "tail"), collector);
	}
}
