/*
 * Checks tables of the imports sample project whose fields come from a schema in another module.
 * The first test reads the generated interface text twice, once as raw text for the import and
 * parent-schema tags and once through TestProjects.schemas. The second expects the three-argument
 * call to throw LiveViewException for a table whose module cannot be found.
 */
package com.melnodor.liveview.config;

import static com.melnodor.liveview.config.TestProjects.lvconf;
import static com.melnodor.liveview.config.TestProjects.schemas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnodor.liveview.client.LiveViewException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ImportedSchemaTest {

	private final InterfaceGenerator generator = new InterfaceGenerator();

	@Test
	void aTableKeysOnAFieldOfItsImportedSchema() throws Exception {
		byte[] contents = generator.getLVTableSchemaInterfaceFileContents(lvconf("imports", "Stock"), null).readAllBytes();
		String s = new String(contents, StandardCharsets.UTF_8);
		assertTrue(s.contains("<import alias=\"StockRecord\" from=\"com.example.Types\" item=\"StockRecord\"/>"), s);
		for (String schema : new String[] { "StockDataInSchema", "StockDataOutSchema", "StockTableSchema" }) {
			// Cuts the text from this schema's opening tag to its first closing tag, so the
			// parent-schema check looks inside that one schema only.
			String block = s.substring(s.indexOf("<schema name=\"" + schema + "\">"));
			assertTrue(block.substring(0, block.indexOf("</schema>")).contains("<parent-schema name=\"StockRecord\"/>"), block);
		}
		Map<String, List<String>> schemas = schemas(new ByteArrayInputStream(contents));
		// The table schema lists only Note of its own, yet the key schema is Sku, so the key is
		// expected to come through the imported StockRecord parent.
		assertEquals(List.of("Note:string"), schemas.get("StockTableSchema"));
		assertEquals(List.of("Sku:string"), schemas.get("StockPrimaryKeySchema"));
	}

	@Test
	void aMissingModuleIsAnError() throws Exception {
		assertThrows(LiveViewException.class, () -> generator.getLVTableSchemaInterfaceFileContents(lvconf("imports", "Broken"), null, true));
	}
}
