/*
 * Tests InterfaceGenerator against the shop sample project: the ids and kinds it finds, the named
 * schemas of a table, and the text of each kind of interface (data source, preprocessor, custom id
 * generation, transform and publisher). Read-only tests point at the sample files in place. The
 * one test that writes files first copies the project into a JUnit temporary folder. Generated
 * text is checked by substring, or through TestProjects.schemas as the name:type fields of each
 * named schema.
 */
package com.melnodor.liveview.config;

import static com.melnodor.liveview.config.TestProjects.copy;
import static com.melnodor.liveview.config.TestProjects.lvconf;
import static com.melnodor.liveview.config.TestProjects.project;
import static com.melnodor.liveview.config.TestProjects.schemas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnodor.liveview.client.LiveViewException;
import com.melnodor.liveview.config.InterfaceGenerator.GenerationOptions;
import com.melnodor.liveview.config.InterfaceGenerator.InterfaceType;
import com.melnodor.sb.StreamBaseException;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InterfaceGeneratorTest {

	private final InterfaceGenerator generator = new InterfaceGenerator();

	/**
	 * Reads the whole stream as UTF-8, and try-with-resources closes it even when reading fails.
	 */
	private static String text(InputStream in) throws Exception {
		try (InputStream i = in) {
			return new String(i.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void optionsListTheIdsOfEachKind() throws Exception {
		GenerationOptions options = generator.getGenerateInterfaceOptions(project("shop"));
		// LVAlerts counts as a table here; SystemTablesTest shows shop has its own LVAlerts
		// configuration, with a ShopNote field.
		assertEquals(Set.of("Items", "LVAlerts", "Orders", "Trades"), options.getTables());
		assertEquals(Set.of("Items", "Orders"), options.getDataSources());
		assertEquals(Set.of("Items"), options.getPreprocessors());
		assertEquals(Set.of("OrdersIDs"), options.getCustomIdGeneration());
		assertEquals(Set.of("ItemsPublisher"), options.getPublishers());
		// Each transform becomes an id:upstream>downstream string in a set, so the order in which
		// transforms are returned does not matter; two transforms feed Trades here.
		Set<String> transforms = new TreeSet<String>();
		for (GenerationOptions.TransformTables t : options.getTransforms()) {
			transforms.add(t.getId() + ":" + t.getUpstreamTable() + ">" + t.getDownstreamTable());
		}
		assertEquals(Set.of("FromOrders:Orders>Trades", "ItemsToTrades:Items>Trades"), transforms);

		// Orders is both a table and a data source, and the kind expected for it is DATA_SOURCE;
		// an id with no configuration, such as Nothing, must throw StreamBaseException.
		assertEquals(InterfaceType.DATA_SOURCE, options.getInterfaceType("Orders"));
		assertEquals(InterfaceType.CUSTOM_ID_GENERATION, options.getInterfaceType("OrdersIDs"));
		assertEquals(InterfaceType.PUBLISHER, options.getInterfaceType("ItemsPublisher"));
		assertEquals(InterfaceType.TABLE, options.getInterfaceType("Trades"));
		assertEquals(InterfaceType.TRANSFORM, options.getInterfaceType("ItemsToTrades"));
		assertThrows(StreamBaseException.class, () -> options.getInterfaceType("Nothing"));
	}

	@Test
	void optionsReportAMissingProjectOrPackageRoot(@TempDir Path tmp) {
		// Walks the three failures in order: a missing folder, a folder with no src/main/liveview,
		// and that folder with no configuration files. Only the start of each message is matched.
		Exception e = assertThrows(Exception.class, () -> generator.getGenerateInterfaceOptions(tmp.resolve("none").toFile()));
		assertTrue(e.getMessage().startsWith("Non-existent LiveView project directory"), e.getMessage());
		e = assertThrows(Exception.class, () -> generator.getGenerateInterfaceOptions(tmp.toFile()));
		assertTrue(e.getMessage().startsWith("Non-existent LiveView package root directory"), e.getMessage());
		// Creating the package root makes the next call get past the second check and reach the
		// missing configuration files.
		tmp.resolve("src/main/liveview").toFile().mkdirs();
		e = assertThrows(Exception.class, () -> generator.getGenerateInterfaceOptions(tmp.toFile()));
		assertTrue(e.getMessage().startsWith("No configuration files found"), e.getMessage());
	}

	@Test
	void tableSchemasSplitTheFieldsByUse() throws Exception {
		Map<String, List<String>> items = schemas(generator.getLVTableSchemaInterfaceFileContents(lvconf("shop", "Items"), null));
		// The data-in schema is the four external control fields, in their
		// TableConfig.ExternalFields order, then the table's own fields. The data-out schema drops
		// the two input-only fields, and the table schema keeps the table's own fields only.
		assertEquals(List.of("PublisherID:string", "PublisherSN:long", "CQSDataUpdatePredicate:string", "CQSDelete:bool", "Item:string", "Price:double",
				"Quantity:int"), items.get("ItemsDataInSchema"));
		assertEquals(List.of("PublisherID:string", "PublisherSN:long", "Item:string", "Price:double", "Quantity:int"), items.get("ItemsDataOutSchema"));
		assertEquals(List.of("Item:string", "Price:double", "Quantity:int"), items.get("ItemsTableSchema"));
		assertEquals(List.of("PublisherID:string", "PublisherSN:long", "CQSDataUpdatePredicate:string", "CQSDelete:bool"),
				items.get("ItemsInputControlFields"));
		assertEquals(List.of("Item:string"), items.get("ItemsPrimaryKeySchema"));
		// Items has no custom id generation in the options above, and its enriched input schema is
		// expected to be absent.
		assertFalse(items.containsKey("ItemsEnrichedInputDataSchema"));

		Map<String, List<String>> orders = schemas(generator.getLVTableSchemaInterfaceFileContents(lvconf("shop", "Orders"), null));
		// Orders has the custom id generation OrdersIDs and gets enriched schemas. Its key schema
		// is the internal id, not the natural key Account and OrderNo that is checked in the
		// custom id generation test.
		assertEquals(List.of("CQSSequenceNumber:long"), orders.get("OrdersEnrichedInputDataSchema"));
		assertEquals(List.of("CQSErrorCode:int", "CQSInternalID:long"), orders.get("OrdersEnrichedOutputDataSchema"));
		assertEquals(List.of("CQSInternalID:long"), orders.get("OrdersPrimaryKeySchema"));
	}

	@Test
	void aPublisherFileHasNoTableSchemas() throws Exception {
		File publisher = lvconf("shop", "ItemsPublisher");
		// For a publisher file, the two-argument call returns null, while the three-argument call
		// with true throws LiveViewException. The data source call throws StreamBaseException.
		assertNull(generator.getLVTableSchemaInterfaceFileContents(publisher, null));
		assertThrows(LiveViewException.class, () -> generator.getLVTableSchemaInterfaceFileContents(publisher, null, true));
		assertThrows(StreamBaseException.class, () -> generator.getDataSourceInterfaceFileContents(publisher, null));
	}

	@Test
	void dataSourceSendsTheTablesDataIn() throws Exception {
		// The data source sends the table's data-in schema, imported under an alias from the
		// lvinterfaces.ItemsSchemas interface.
		String s = text(generator.getDataSourceInterfaceFileContents(lvconf("shop", "Items"), null));
		assertTrue(s.contains("<param name=\"fully-qualified-name\" value=\"lvinterfaces.ItemsDataSource\"/>"), s);
		assertTrue(s.contains("<import alias=\"ItemsDataInSchema\" from=\"lvinterfaces.ItemsSchemas\" item=\"ItemsDataInSchema\"/>"), s);
		assertTrue(s.contains("<output-stream name=\"DataOut\" schema=\"ItemsDataInSchema\"/>"), s);
	}

	@Test
	void preprocessorTakesAndSendsTheTablesDataIn() throws Exception {
		// The preprocessor takes in and sends out the same data-in schema, importing the whole
		// schemas module with no alias.
		String s = text(generator.getPreprocessorInterfaceFileContents(lvconf("shop", "Items"), null));
		assertTrue(s.contains("<import from=\"lvinterfaces.ItemsSchemas\"/>"), s);
		assertTrue(s.contains("<stream name=\"DataIn\" schema=\"ItemsDataInSchema\"/>"), s);
		assertTrue(s.contains("<output-stream name=\"DataOut\" schema=\"ItemsDataInSchema\"/>"), s);
	}

	@Test
	void customIdGenerationDeletesByTheNaturalKey() throws Exception {
		InputStream in = generator.getCustomerIDGenerationInterfaceFileContents(lvconf("shop", "Orders"), "lvinterfaces.OrdersIDGeneration", null);
		String s = text(in);
		// Slices from the DataNaturalKey name to the first closing field tag after the start of
		// the text. Account and OrderNo must be in that slice and Amount must not; if a closing
		// tag came first, substring would throw.
		String key = s.substring(s.indexOf("name=\"DataNaturalKey\""), s.indexOf("</field>"));
		assertTrue(key.contains("<field name=\"Account\" type=\"string\"/>") && key.contains("<field name=\"OrderNo\" type=\"long\"/>"), key);
		assertFalse(key.contains("Amount"), key);
		assertTrue(s.contains("name=\"DataIn\" schema=\"OrdersEnrichedInputDataSchema\""), s);
		assertTrue(s.contains("name=\"DataOut\" schema=\"OrdersEnrichedOutputDataSchema\""), s);
		// DeleteSignalSchema must open after <named-schemas>, and TheLastGoodRecordResponseSchema
		// must open before </named-schemas>, so both lie inside that block.
		int open = s.indexOf("<named-schemas>");
		assertTrue(open >= 0 && open < s.indexOf("<schema name=\"DeleteSignalSchema\">")
				&& s.indexOf("<schema name=\"TheLastGoodRecordResponseSchema\">") < s.indexOf("</named-schemas>"), s);
	}

	@Test
	void transformLinksTheUpstreamToTheDownstreamTable() throws Exception {
		// Items is upstream and Trades downstream. The transform's input schema extends
		// ItemsDataOutSchema, and its output uses TradesDataInSchema.
		String s = text(generator.getTransformInterfaceFileContents(lvconf("shop", "Items"), lvconf("shop", "Trades"), null));
		assertTrue(s.contains("value=\"lvinterfaces.ItemsToTradesTransform\""), s);
		assertTrue(s.contains("<parent-schema name=\"ItemsDataOutSchema\"/>"), s);
		assertTrue(s.contains("<stream name=\"DataIn\" schema=\"ItemsTransformOut\"/>"), s);
		assertTrue(s.contains("<output-stream name=\"DataOut\" schema=\"TradesDataInSchema\"/>"), s);
	}

	@Test
	void publisherPublishesToEachTable() throws Exception {
		// The publisher file and the list of tables it publishes to must give identical text.
		// Orders is passed first here, yet the expected name begins with Items.
		String fromPublisher = text(generator.getPublisherInterfaceFileContents(lvconf("shop", "ItemsPublisher"), null));
		String fromTables = text(generator.getPublisherInterfaceFileContents(new File[] { lvconf("shop", "Orders"), lvconf("shop", "Items") }, null));
		assertEquals(fromPublisher, fromTables);
		assertTrue(fromTables.contains("value=\"lvinterfaces.ItemsOrdersPublisher\""), fromTables);
		assertTrue(fromTables.contains("<output-stream name=\"PublishToItemsOut\" schema=\"ItemsDataInSchema\"/>"), fromTables);
		assertTrue(fromTables.contains("<output-stream name=\"PublishToOrdersOut\" schema=\"OrdersDataInSchema\"/>"), fromTables);
		// A table file on its own is not a publisher configuration, so this call must throw.
		assertThrows(StreamBaseException.class, () -> generator.getPublisherInterfaceFileContents(lvconf("shop", "Items"), null));
	}

	@Test
	void interfacesAreWrittenWhereAskedAndReplacedOnlyWithForce(@TempDir Path tmp) throws Exception {
		// Works on a copy so that generated files land in the temporary folder and not in the
		// sample resources.
		File home = copy("shop", tmp.resolve("shop"));
		File dir = new File(home, "src/main/eventflow/lvinterfaces");
		// A null path writes to src/main/eventflow/lvinterfaces under the name id plus kind. A
		// relative path is resolved against that folder, with its subfolders made, and an absolute
		// path is used as given.
		generator.createDataSourceInterfaceFile(home, "Items", null, false);
		assertTrue(new File(dir, "ItemsDataSource.sbint").isFile());
		generator.createPreprocessorInterfaceFile(home, "Items", "more/Pre.sbint", false);
		assertTrue(new File(dir, "more/Pre.sbint").isFile());
		File absolute = tmp.resolve("elsewhere/Orders.sbint").toFile();
		generator.createCustomerIDGenerationInterfaceFile(home, "Orders", absolute.getPath(), false);
		assertTrue(absolute.isFile());

		// A file that already exists makes the call throw when force is false and leaves the old
		// content. With force true, the file is replaced by a real schema interface.
		File schemas = new File(dir, "ItemsSchemas.sbint");
		Files.writeString(schemas.toPath(), "old");
		assertThrows(Exception.class, () -> generator.createLVTableSchemaInterfaceFile(home, "Items", null, false));
		assertEquals("old", Files.readString(schemas.toPath()));
		generator.createLVTableSchemaInterfaceFile(home, "Items", null, true);
		assertTrue(schemas(schemas).containsKey("ItemsPrimaryKeySchema"));
	}
}
