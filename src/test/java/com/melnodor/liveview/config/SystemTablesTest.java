/*
 * Tests the interfaces of the system tables, of LVAlerts and LiveViewStatistics, and the
 * generateAll call over a whole project. A system table's expected fields are read back from
 * SystemTable.getSchema by name, so each name in SYSTEM_TABLES must match a case there. Tests that
 * write files first copy the sample projects into a temporary folder.
 */
package com.melnodor.liveview.config;

import static com.melnodor.liveview.config.TestProjects.copy;
import static com.melnodor.liveview.config.TestProjects.schemas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melnodor.liveview.server.systemtables.SystemTable;
import com.melnodor.sb.Schema;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemTablesTest {

	/**
	 * Names as SystemTable.getSchema(String) looks them up; each is also expected to give a
	 * <name>Schemas.sbint file from generateAll.
	 */
	private static final String[] SYSTEM_TABLES = { "LVTables", "LVTableColumns", "LVSessions", "LVSessionQueries", "LVSessionPublishers",
			"LVAlertRulesStatus", "LVNodeInfo" };

	private final InterfaceGenerator generator = new InterfaceGenerator();

	@Test
	void systemTableSchemasLeaveOutTheInternalId(@TempDir Path tmp) throws Exception {
		for (String table : SYSTEM_TABLES) {
			List<String> expected = new ArrayList<String>();
			List<Schema.Field> fields = SystemTable.getSchema(table).fields();
			// subList(1, size) drops the first field of each schema, the one the test name calls
			// the internal id. The remaining fields, as name:type, must match the generated
			// schema.
			for (Schema.Field f : fields.subList(1, fields.size())) {
				expected.add(f.getName() + ":" + f.getDataType().getName());
			}
			assertEquals(expected, schemas(generator.getLVSystemTableSchemaInterfaceFileContents(table, null)).get(table + "Schemas"));
			// The temporary folder holds no LiveView project, yet the system table's file is still
			// written under src/main/eventflow/lvinterfaces, with the same fields.
			generator.createLVTableSchemaInterfaceFile(tmp.toFile(), table, null, false);
			assertEquals(expected, schemas(tmp.resolve("src/main/eventflow/lvinterfaces/" + table + "Schemas.sbint").toFile()).get(table + "Schemas"));
		}
	}

	@Test
	void alertsAndStatisticsComeFromTheProjectOrTheBundledFiles(@TempDir Path tmp) throws Exception {
		File shop = copy("shop", tmp.resolve("shop"));
		File imports = copy("imports", tmp.resolve("imports"));
		// shop defines its own LVAlerts, so ShopNote appears in its table schema. For imports,
		// LVAlerts and LiveViewStatistics are expected from the bundled configuration files, as
		// the test name says.
		generator.createLVTableSchemaInterfaceFile(shop, "LVAlerts", null, false);
		generator.createLVTableSchemaInterfaceFile(imports, "LVAlerts", null, false);
		generator.createLVTableSchemaInterfaceFile(imports, "LiveViewStatistics", null, false);
		assertEquals(List.of("AlertID:long", "ShopNote:string"), schemas(new File(shop, "src/main/eventflow/lvinterfaces/LVAlertsSchemas.sbint"))
				.get("LVAlertsTableSchema"));
		assertEquals(List.of("ID:long"), schemas(new File(imports, "src/main/eventflow/lvinterfaces/LVAlertsSchemas.sbint")).get("LVAlertsPrimaryKeySchema"));
		assertEquals(List.of("Category:string", "Name:string", "Statistic:string"),
				schemas(new File(imports, "src/main/eventflow/lvinterfaces/LiveViewStatisticsSchemas.sbint")).get("LiveViewStatisticsPrimaryKeySchema"));
	}

	@Test
	void generateAllWritesEveryInterfaceOfAProject(@TempDir Path tmp) throws Exception {
		File shop = copy("shop", tmp.resolve("shop"));
		generator.generateAll(shop, null, false);
		// list() gives only the direct entries of the output folder, so the set holds file names
		// without paths.
		Set<String> written = new TreeSet<String>(List.of(new File(shop, "src/main/eventflow/lvinterfaces").list()));
		Set<String> expected = new TreeSet<String>(List.of("ItemsSchemas.sbint", "OrdersSchemas.sbint", "TradesSchemas.sbint", "LVAlertsSchemas.sbint",
				"LiveViewStatisticsSchemas.sbint", "ItemsDataSource.sbint", "OrdersDataSource.sbint", "ItemsToTradesTransform.sbint",
				"OrdersToTradesTransform.sbint", "ItemsPreprocessor.sbint", "ItemsPublisher.sbint"));
		// The system tables are expected in the output even though the shop configuration files do
		// not name them.
		for (String table : SYSTEM_TABLES) {
			expected.add(table + "Schemas.sbint");
		}
		assertEquals(expected, written);

		// A monitor cancelled before the call makes generateAll stop with
		// OperationCanceledException, even with force true.
		NullProgressMonitor cancelled = new NullProgressMonitor();
		cancelled.setCanceled(true);
		assertThrows(OperationCanceledException.class, () -> generator.generateAll(shop, cancelled, true));
	}
}
