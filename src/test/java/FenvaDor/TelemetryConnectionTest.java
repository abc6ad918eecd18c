/*
 * Tests TelemetryConnection: open returns true on the first call and false on a repeat, and it
 * still returns true with a null client or with DisableTelemetry set. The client gets only one
 * report, with kind 3 and count 1. After close, the connection and telemetry fields are null and
 * the shared ResourceContext holds two open entries.
 */
package FenvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import org.junit.jupiter.api.Test;

class TelemetryConnectionTest {
	@Test
	void opensAndReportsOnce() throws Exception {
		var reports = new ArrayList<Object>();
		TelemetryClient client = (properties, kind, count) -> reports.add(List.of(properties, kind, count));
		var properties = new ConnectionProperties();
		var context = new ResourceContext();
		var connection = new TelemetryConnection(properties, context, client);
		assertTrue(connection.open());
		assertFalse(connection.open());
		assertTrue(new TelemetryConnection(properties, context, null).open());
		properties.put("DisableTelemetry", "true");
		assertTrue(new TelemetryConnection(properties, context, client).open());
		assertEquals(List.of(List.of(properties, 3, 1)), reports);
		connection.close();
		assertEquals(2, context.open.size());
		assertNull(connection.connection);
		assertNull(connection.telemetry);
	}
}
