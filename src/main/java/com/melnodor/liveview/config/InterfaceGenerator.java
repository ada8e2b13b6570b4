package com.melnodor.liveview.config;

import com.melnodor.liveview.client.LiveViewException;
import com.melnodor.liveview.client.LiveViewExceptionType;
import com.melnodor.liveview.client.internal.Util;
import com.melnodor.liveview.config.model.lvconf.CustomIdGeneration;
import com.melnodor.liveview.config.model.lvconf.DataSources;
import com.melnodor.liveview.config.model.lvconf.FieldType;
import com.melnodor.liveview.config.model.lvconf.Fields;
import com.melnodor.liveview.config.model.lvconf.ImportSchema;
import com.melnodor.liveview.config.model.lvconf.IndexType;
import com.melnodor.liveview.config.model.lvconf.LiveviewConfiguration;
import com.melnodor.liveview.config.model.lvconf.PreprocessorChain;
import com.melnodor.liveview.config.model.lvconf.PublisherType;
import com.melnodor.liveview.config.model.lvconf.TableType;
import com.melnodor.liveview.server.systemtables.AlertsTable;
import com.melnodor.liveview.server.systemtables.ClusterTable;
import com.melnodor.liveview.server.systemtables.SessionQueriesTable;
import com.melnodor.liveview.server.systemtables.SessionTablePublisherTable;
import com.melnodor.liveview.server.systemtables.SessionsTable;
import com.melnodor.liveview.server.systemtables.SystemTable;
import com.melnodor.liveview.server.systemtables.TableColumnsTable;
import com.melnodor.liveview.server.systemtables.TablesTable;
import com.melnodor.org.apache.commons.io.FilenameUtils;
import com.melnodor.sb.CompleteDataType;
import com.melnodor.sb.Schema;
import com.melnodor.sb.StreamBaseException;
import com.melnodor.sb.sbd.SBDConf;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.Unmarshaller;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InterfaceGenerator {

	private static final Logger LOG = LoggerFactory.getLogger(InterfaceGenerator.class);

	/* root of the LiveView configuration files within a project */
	private static final File LIVEVIEW_PACKAGE_ROOT = new File("/src/main/liveview");

	/* module path root with the lvinterfaces directory */
	private static final File EVENTFLOW_PACKAGE_ROOT = new File("/src/main/eventflow");

	/* interfaces will be created/found under this directory path */
	private static final File INTERFACES_DIRECTORY_NAME = new File("lvinterfaces");

	/* path to the directory where interface files are expected */
	private static final File INTERFACES_DIRECTORY_PATH = new File(EVENTFLOW_PACKAGE_ROOT, INTERFACES_DIRECTORY_NAME.toString());

	/**
	 * Returns the path of the interfaces directory
	 */
	public final static String getInterfacesDirectoryName() {
		return INTERFACES_DIRECTORY_PATH.toString();
	}

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String NEWLINE = System.getProperty("line.separator");

	private static final Map<String, SystemTable> SYSTEM_TABLES = new HashMap<String, SystemTable>();

	/**
	 * Ids of the tables, data sources, preprocessors, custom id generation modules,
	 * publishers and transforms found in a LiveView project.
	 */
	public static class GenerationOptions {
		private Set<String> tables = new TreeSet<String>();
		private Set<String> dataSources = new TreeSet<String>();
		private Set<String> preprocessors = new TreeSet<String>();
		private Set<String> customIDGeneration = new TreeSet<String>();
		private Set<String> publishers = new TreeSet<String>();
		private Set<TransformTables> transforms = new HashSet<>() ;
		
		// each table being transformed has upstream and downstream table(s). We use following
		// class to capture this combination
		public static class TransformTables {
			private String id;
			private String upstreamTable;
			private String downstreamTable;
			public String getUpstreamTable() {
				return upstreamTable;
			}
			public void setUpstreamTable(String upstreamTable) {
				this.upstreamTable = upstreamTable;
			}
			public String getDownstreamTable() {
				return downstreamTable;
			}
			public void setDownstreamTable(String downstreamTable) {
				this.downstreamTable = downstreamTable;
			}
			
			public String getId() {
				return id;
			}
			
			public TransformTables( String id, String upstreamTable, String downstreamTable ) {
				this.id = id;
				this.upstreamTable = upstreamTable;
				this.downstreamTable = downstreamTable;
			}
		}
		/**
		 * All configurations read from the project.
		 */
		private List<LiveviewConfiguration> configurations = new LinkedList<LiveviewConfiguration>();

		public Set<String> getDataSources() {
			return dataSources;
		}

		public Set<String> getPreprocessors() {
			return preprocessors;
		}

		public Set<String> getCustomIdGeneration() {
			return customIDGeneration;
		}

		public Set<String> getPublishers() {
			return publishers;
		}

		public Set<String> getTables() {
			return tables;
		}

		public Set<TransformTables> getTransforms() {
			return transforms;
		}

		public InterfaceType getInterfaceType(String id) throws StreamBaseException {
			if (dataSources.contains(id)) {
				return InterfaceType.DATA_SOURCE;
			}

			if (preprocessors.contains(id)) {
				return InterfaceType.PREPROCESSOR;
			}

			if (customIDGeneration.contains(id)) {
				return InterfaceType.CUSTOM_ID_GENERATION;
			}

			if (publishers.contains(id)) {
				return InterfaceType.PUBLISHER;
			}

			if (tables.contains(id)) {
				return InterfaceType.TABLE;
			}

			if (transforms.stream().anyMatch(transform -> id.equals(transform.getId()))) {
				return InterfaceType.TRANSFORM;
			}
			throw new StreamBaseException(String.format("Invalid ID: '%s'", id));
		}
	}

	public enum InterfaceType {
		DATA_SOURCE("Data Source", "A data source application provides logic that sends data to a table."), 
		PREPROCESSOR("Preprocessor", "A preprocessor application may modify all data coming from all data sources just prior to being stored in the target table."), 
		CUSTOM_ID_GENERATION("Custom ID Generation", "A special preprocessor application may perform custom id generation for the target table."), 
		PUBLISHER("Publisher", "A publisher application may act as a data source and publish data to any number of target tables."), 
		TABLE("Table", "A LiveView Table storing rows of data."), 
		TRANSFORM("Transform", "A transform application receives all data updates modifying a source table, and acts as a data source for the target table.");

		private final String displayName;
		private final String description;
		private static Map<InterfaceType, String> typeToNameMap;
		private static Map<String, InterfaceType> nameToTypeMap;
		static {
			typeToNameMap = new HashMap<InterfaceType, String>();
			nameToTypeMap = new HashMap<String, InterfaceType>();
			typeToNameMap.put(DATA_SOURCE, "datasource");
			typeToNameMap.put(PREPROCESSOR, "preprocessor");
			typeToNameMap.put(CUSTOM_ID_GENERATION, "customidgeneration");
			typeToNameMap.put(PUBLISHER, "publisher");
			typeToNameMap.put(TABLE, "tableschemas");
			typeToNameMap.put(TRANSFORM, "transform");

			for (InterfaceType type : typeToNameMap.keySet()) {
				nameToTypeMap.put(typeToNameMap.get(type), type);
			}
		}

		InterfaceType(String displayName, String description) {
			this.displayName = displayName;
			this.description = description;
		}

		public String getName() {
			return typeToNameMap.get(this);
		}

		public static InterfaceType fromName(String name) {
			return nameToTypeMap.get(name);
		}

		public String getDisplayName() {
			return this.displayName;
		}

		public String getDescription() {
			return this.description;
		}
	}

	private final boolean verbose;
	private final Map<String, GenerationOptions> optionsMap = new HashMap<String, GenerationOptions>();

	public InterfaceGenerator() {
		this(false);
	}

	public InterfaceGenerator(boolean verbose) {
		this.verbose = verbose;
		createSystemTablesRepo();
	}

	public void createSystemTablesRepo() {

		SYSTEM_TABLES.put("LVSessions", new SessionsTable());
		SYSTEM_TABLES.put("LVSessionQueries", new SessionQueriesTable());
		SYSTEM_TABLES.put("LVTables", new TablesTable());
		SYSTEM_TABLES.put("LVTableColumns", new TableColumnsTable());
		SYSTEM_TABLES.put("LVSessionPublishers", new SessionTablePublisherTable());
		SYSTEM_TABLES.put("LVAlertRulesStatus", new AlertsTable());		
		SYSTEM_TABLES.put("LVNodeInfo", new ClusterTable());
	}

	public GenerationOptions getGenerateInterfaceOptions(File lvProjectHome) throws Exception {
		GenerationOptions ret = new GenerationOptions();
		List<LiveviewConfiguration> configurations = getLiveViewConfiguration(lvProjectHome);
		ret.configurations = configurations;
		for (LiveviewConfiguration config : configurations) {
			boolean isTable = config.getDataTable() != null;
			boolean isPublisher = config.getPublisher() != null;
			if (isTable) {
				// /////////////////////////////////////////////////////////////////////////////////////////////
				// Process table
				// ////////////////////////////////////////////////////////////////////////////////////////////
				final LiveviewConfiguration.DataTable table = config.getDataTable();
				final String tableID = table.getId();
				ret.tables.add(tableID);

				DataSources dataSources = LVConfUnmarshalUtil.getDataSources(table);
				if (dataSources != null) {
					for (DataSources.DataSource dataSource : dataSources.getDataSource()) {
						DataSources.DataSource.Application application = dataSource.getApplication();
						DataSources.DataSource.Transform transform = dataSource.getTransform();
						if (application != null) {
							ret.dataSources.add(tableID);
						} else if (transform != null) {
							String transformId = transform.getId();
							if (transformId != null) {
								ret.transforms.add(new GenerationOptions.TransformTables(transformId, transform.getTableRef(), tableID));
							} else {
								// transforms without an id are named after their file
								transformId = FilenameUtils.getBaseName(transform.getFilename());
								transform.setId(transformId);
								ret.transforms.add(new GenerationOptions.TransformTables(transformId, transform.getTableRef(), tableID));
							}

						}
					}

					PreprocessorChain chain = LVConfUnmarshalUtil.getPreprocessorChain(table);
					if (chain != null) {
						PreprocessorChain.Preprocessor preprocessor = chain.getPreprocessor();
						String id = preprocessor.getId();
						if (id != null) {
							ret.preprocessors.add(tableID);
						}
					}

					CustomIdGeneration idChain = LVConfUnmarshalUtil.getCustomIdGeneration(table);
					if (idChain != null) {
						String id = idChain.getModule();
						if (id != null) {
							ret.customIDGeneration.add(id);
						}
					}
				}
			} else if (isPublisher) {
				// /////////////////////////////////////////////////////////////////////////////////////////////
				// Process publisher
				// ////////////////////////////////////////////////////////////////////////////////////////////
				String id = config.getPublisher().getId();
				ret.publishers.add(id);
			}
		}
		optionsMap.put(lvProjectHome.getCanonicalPath(), ret);
		return ret;
	}

	private static String getInterfaceHeader(String moduleName, String description) {
		String version = Util.getVersionString();
		String header = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>%n" + "<application version=\"%s\">%n" + "    <gui.metadata>%n"
				+ "        <property name=\"description\" value=\"This is a generated file, do not edit.%s\"/>%n" + "    </gui.metadata>%n", version,
				description == null ? "" : " " + description);
		header += "    <annotations>\n" + "        <annotation name=\"hygienic\"/>\n" + "    </annotations>\n";
		if (!com.melnodor.sb.util.Util.isEmpty(moduleName)) {
			header += String
					.format(
							"    <type-metadata>%n" + "        <param name=\"type\" value=\"interface\"/>%n"
									+ "        <param name=\"fully-qualified-name\" value=\"%s\"/>%n" + "    </type-metadata>%n", moduleName);
		}
		return header;
	}

	private final static String INTERFACE_FOOTER = "</application>" + NEWLINE;

	private static String getInterfaceFooter() {
		return INTERFACE_FOOTER;
	}

	/**
	 * returns schema of a table:
	 * 
	 *  - external control fields
	 *  - user defined fields
	 */
	private static Schema getTransformSchema(LiveviewConfiguration.DataTable table, String streamName) {
		List<Schema.Field> fields = new ArrayList<Schema.Field>();
		for (FieldType ft : TableConfig.ExternalFields) {
			fields.add(new Schema.Field(ft.getName(), ft.getDescription(), ExpressionValidator.getType(ft.getType())));
		}
		Fields tableFields = table.getFields();
		if (tableFields != null) {
			for (FieldType ft : tableFields.getField()) {
				fields.add(new Schema.Field(ft.getName(), ft.getDescription(), ExpressionValidator.getType(ft.getType())));
			}
		}
		return new Schema(streamName, fields);
	}

	private static void addSchema(LiveviewConfiguration.DataTable table, StringBuilder sb, String schemaName) {
		addSchema(table, sb, schemaName, null);
	}

	private static void addSchema(LiveviewConfiguration.DataTable table, StringBuilder sb, String schemaName, Set<String> excludeFields) {
		sb.append(String.format("        <schema name=\"%s\">%n", schemaName));
		ImportSchema importSchema = table.getImportSchema();
		if (importSchema != null) {
			sb.append("            <parent-schemas>");
			sb.append(NEWLINE);
			sb.append(String.format("                <parent-schema name=\"%s\"/>", importSchema.getSchema()));
			sb.append(NEWLINE);
			sb.append("            </parent-schemas>");
			sb.append(NEWLINE);
		}
		for (Schema.Field field : getTransformSchema(table, schemaName).fields()) {
			if (excludeFields != null && excludeFields.contains(field.getName())) {
				continue;
			}
			makeFieldLine(sb, field.getName(), field.getDescription(), field.getDataType().getName());
		}
		sb.append("        </schema>");
		sb.append(NEWLINE);
	}

	private static void addSystemSchema(String lvTableName, StringBuilder sb, String schemaName) {
		addSystemSchema(lvTableName, sb, schemaName, null);
	}

	private static void addSystemSchema(String lvTableName, StringBuilder sb, String schemaName, Set<String> excludeFields) {
		sb.append(String.format("        <schema name=\"%s\">%n", schemaName));
		for (Schema.Field field : SystemTable.getSchema(lvTableName).fields()) {
			if (excludeFields != null && excludeFields.contains(field.getName())) {
				continue;
			}
			makeFieldLine(sb, field.getName(), field.getDescription(), field.getDataType().getName());
		}
		sb.append("        </schema>");
		sb.append(NEWLINE);
	}

	private static void addExternalSchema(LiveviewConfiguration.DataTable table, StringBuilder sb) {
		sb.append(String.format("        <schema name=\"%s%s\">%n", table.getId(), "InputControlFields"));
		for (FieldType field : TableConfig.ExternalFields) {
			makeFieldLine(sb, field);
		}
		sb.append("        </schema>");
		sb.append(NEWLINE);
	}

	private static void addExtraIDGenerationSchemas(LiveviewConfiguration.DataTable lvTable, StringBuilder sb, String outputSchemaName) {
		String tableName = lvTable.getId();
		// ///////////////////////////////////////////////
		// EnrichedInputDataSchema
		// ///////////////////////////////////////////////
		final String enrichedInputSchemaName = String.format("%sEnrichedInputDataSchema", tableName);
		sb.append(String.format("        <schema name=\"%s\">%n", enrichedInputSchemaName));
		sb.append("            <parent-schemas>");
		sb.append(NEWLINE);
		sb.append(String.format("                <parent-schema name=\"%s\"/>%n", outputSchemaName));
		sb.append(NEWLINE);
		sb.append("            </parent-schemas>");
		sb.append(NEWLINE);
		sb.append("            <field description=\"\" name=\"CQSSequenceNumber\" type=\"long\"/>").append(NEWLINE);
		sb.append("        </schema>");
		sb.append(NEWLINE);
		// /////////////////////////////////////////////////////////////////////
		// EnrichedOutputDataSchema
		// /////////////////////////////////////////////////////////////////////
		final String enrichedOutputSchemaName = String.format("%sEnrichedOutputDataSchema", tableName);
		sb.append(String.format("        <schema name=\"%s\">%n", enrichedOutputSchemaName));
		sb.append("            <parent-schemas>");
		sb.append(NEWLINE);
		sb.append(String.format("                <parent-schema name=\"%s\"/>%n", enrichedInputSchemaName));
		sb.append(NEWLINE);
		sb.append("            </parent-schemas>");
		sb.append(NEWLINE);
		sb.append("            <field description=\"\" name=\"CQSErrorCode\" type=\"int\"/>").append(NEWLINE);
		sb.append("            <field description=\"\" name=\"CQSInternalID\" type=\"long\"/>").append(NEWLINE);
		sb.append("        </schema>");
		sb.append(NEWLINE);

	}

	private static final Schema QueryInSchema = new Schema(null, new Schema.Field[] {
			/* query ID */new Schema.Field("CQSQueryID", CompleteDataType.forString()),
			/* session ID */new Schema.Field("CQSConnectionID", CompleteDataType.forString()),
			/* command */new Schema.Field("Command", CompleteDataType.forInt()),
			/* max records to return */new Schema.Field("MaxRecordsLimit", CompleteDataType.forInt()),
			/* filter/predicate for query */new Schema.Field("PredicateExpr", CompleteDataType.forString()),
			/* delay in milliseconds */new Schema.Field("DelayedMilliSeconds", CompleteDataType.forLong()),
			/* aggregate expression for aggregate query */new Schema.Field("AggExpr", CompleteDataType.forString()),
			/* group by column for aggregate query */new Schema.Field("GroupBy", CompleteDataType.forString()),
			/* snapshot type */new Schema.Field("SnapshotType", CompleteDataType.forString()),
			/* order by column */new Schema.Field("OrderBy", CompleteDataType.forString()),
			/* sort direction */new Schema.Field("Direction", CompleteDataType.forString()) });

	/**
	 * Names of all internal and external control fields, i.e. every field that is not a user field
	 */
	private static final Set<String> EXCLUDE_ALL_NON_USER_FIELDS = new HashSet<String>();

	static {
		for (FieldType field : TableConfig.InternalFields) {
			EXCLUDE_ALL_NON_USER_FIELDS.add(field.getName());

		}
		for (FieldType field : TableConfig.ExternalFields) {
			EXCLUDE_ALL_NON_USER_FIELDS.add(field.getName());
		}
	}

	/**
	 * reads all LiveView configuration files of a project
	 * @param lvProjectHome path to the project home
	 * @return the liveview configurations found in the project's LiveView package root
	 * @throws Exception if the project or its package root does not exist, or no configuration files are found
	 */
	private static List<LiveviewConfiguration> getLiveViewConfiguration(File lvProjectHome) throws Exception {
		if (!lvProjectHome.exists())
			throw new Exception(String.format("Non-existent LiveView project directory: '%s'", lvProjectHome.getCanonicalPath()));

		final File lvPackageRoot = new File(lvProjectHome, LIVEVIEW_PACKAGE_ROOT.toString());

		if (!lvPackageRoot.exists())
			throw new Exception(String.format("Non-existent LiveView package root directory: '%s'", lvPackageRoot.getCanonicalPath()));

		List<LiveviewConfiguration> ret = new LinkedList<LiveviewConfiguration>();
		File[] lvConfFiles = ValidationUtil.getFilesFromFolder(lvPackageRoot);
		Unmarshaller unmarshaller = LVConfUnmarshalUtil.getUnmarshaller(LVConfUnmarshalUtil.IncludeValidation.NoValidate);
		if (lvConfFiles == null)
			throw new Exception(String.format("No configuration files found in %s", lvPackageRoot.getCanonicalPath()));

		for (File file : lvConfFiles) {
			LiveviewConfiguration conf = LVConfUnmarshalUtil.unmarshal(unmarshaller, file);
			ret.add(conf);
		}

		return ret;
	}

	public InputStream getLVTableSchemaInterfaceFileContents(File lvconfFile, IProgressMonitor progressMonitor) {
		InputStream ret = null;
		try {
			ret = getLVTableSchemaInterfaceFileContents(lvconfFile, progressMonitor, false);
		} catch (StreamBaseException sbex) {
			// ignore: null result
		}
		return ret;
	}

	public InputStream getLVTableSchemaInterfaceFileContents(File lvconfFile, IProgressMonitor progressMonitor, boolean throwOnInvalidLvconf) throws LiveViewException {
		try {
			Unmarshaller unmarshaller = LVConfUnmarshalUtil.getUnmarshaller(LVConfUnmarshalUtil.IncludeValidation.NoValidate);
			LiveviewConfiguration conf = LVConfUnmarshalUtil.unmarshal(unmarshaller, lvconfFile);
			LiveviewConfiguration.DataTable lvTable = conf.getDataTable();
			String projectPath = lvconfFile.getAbsolutePath().substring(0, lvconfFile.getAbsolutePath().lastIndexOf(LIVEVIEW_PACKAGE_ROOT.toString()));

			if (lvTable == null) {
				if (throwOnInvalidLvconf) {
					throw LiveViewExceptionType.NOT_A_VALID_CONFIGURATION_FILE.error(getFullFileName(lvconfFile));
				}
				return null;
			}

			return lvTableSchemaInterfaceFileContents(projectPath, lvTable);
		} catch (LiveViewException e) {
			throw e;
		} catch (Exception e) {
			throw LiveViewExceptionType.ERROR_GETTING_SCHEMA_INTERFACE_FILE_CONTENTS.error(e, getFullFileName(lvconfFile));
		}
	}

	/**
	 * generates the named schemas interface file of a table
	 * @param lvProjectHome path to the project home
	 * @param lvTable table definition
	 * @return interface file contents
	 */
	private InputStream lvTableSchemaInterfaceFileContents(String lvProjectHome, LiveviewConfiguration.DataTable lvTable) throws LiveViewException {
		final String tableName = lvTable.getId();
		final String inputSchemaName = String.format("%sDataInSchema", tableName);
		final String outputSchemaName = String.format("%sDataOutSchema", tableName);
		final String tableSchemaName = String.format("%sTableSchema", tableName);
		final String primaryKeySchemaName = String.format("%sPrimaryKeySchema", tableName);
		final String description = String.format("It defines the named schemas for the %s LiveView table.", tableName);
		final String moduleName = String.format("lvinterfaces.%sSchemas", tableName);
		StringBuilder sb = new StringBuilder(getInterfaceHeader(moduleName, description));
		if (lvTable.getImportSchema() != null) {
			String schemaName = lvTable.getImportSchema().getSchema();
			sb.append(String.format("    <import alias=\"%s\" from=\"%s\" item=\"%s\"/>", schemaName, lvTable.getImportSchema().getFrom(), schemaName));
			sb.append(NEWLINE);
		}
		sb.append("    <named-schemas>");
		sb.append(NEWLINE);
		// Three different variations of user/client view of data for different purposes.
		addSchema(lvTable, sb, inputSchemaName); /* data into the table */
		Set<String> inputOnlyFields = new HashSet<String>();
		inputOnlyFields.add("CQSDataUpdatePredicate");
		inputOnlyFields.add("CQSDelete");
		addSchema(lvTable, sb, outputSchemaName, inputOnlyFields); /* data out of the table */
		addSchema(lvTable, sb, tableSchemaName, EXCLUDE_ALL_NON_USER_FIELDS); /* LVTable record */
		addExternalSchema(lvTable, sb); /* control fields */
		if (null != LVConfUnmarshalUtil.getCustomIdGeneration(lvTable)) {
			addExtraIDGenerationSchemas(lvTable, sb, inputSchemaName);
		}

		addPrimaryKeySchema(lvProjectHome, lvTable, sb, primaryKeySchemaName);
		sb.append("    </named-schemas>");
		sb.append(NEWLINE);
		sb.append(getInterfaceFooter());
		return new ByteArrayInputStream(sb.toString().getBytes(UTF8));
	}

	/**
	 * appends the primary key schema of a table; a custom id generation key is
	 * represented by the CQSInternalID field
	 * @param lvProjectHome path to the project home
	 * @param lvTable user's liveview configuration
	 * @param sb builder to append to
	 * @param schemaName primary key schema name
	 */
	private void addPrimaryKeySchema(String lvProjectHome, LiveviewConfiguration.DataTable lvTable, StringBuilder sb, String schemaName)
			throws LiveViewException {
		resolveImportedFields(lvProjectHome, lvTable);
		List<Object> pkList = lvTable.getPrimaryKeyOrCustomIdGeneration();
		if (pkList != null && !pkList.isEmpty()) {
			if (pkList.get(0) instanceof IndexType) {
				sb.append(String.format("        <schema name=\"%s\">%n", schemaName));
				for (Object indexType : pkList) {
					List<IndexType.Field> list = ((IndexType) indexType).getField();
					for (IndexType.Field f : list) {
						String ref = f.getRef();
						for (FieldType ft : lvTable.getFields().getField()) {
							if (ft.getName().equals(ref)) {
								Schema.Field field = new Schema.Field(ft.getName(), ft.getDescription(), ExpressionValidator.getType(ft.getType()));
								makeFieldLine(sb, field.getName(), field.getDescription(), field.getDataType().getName());
							}
						}
					}
				}
				sb.append("        </schema>");
				sb.append(NEWLINE);
			} else if (pkList.get(0) instanceof CustomIdGeneration) {
				sb.append(String.format("        <schema name=\"%s\">%n", schemaName));
				final Schema.Field field = new Schema.Field(ValidationUtil.CQSInternalID.getName(), ValidationUtil.CQSInternalID.getDescription(),
						ExpressionValidator.getType(ValidationUtil.CQSInternalID.getType()));
				makeFieldLine(sb, field.getName(), field.getDescription(), field.getDataType().getName());
				sb.append("        </schema>");
				sb.append(NEWLINE);
			}
		}
	}

	public InputStream getLVSystemTableSchemaInterfaceFileContents(String lvTableName, IProgressMonitor progressMonitor) throws LiveViewException {
		try {
			final String tableSchemaName = String.format("%sSchemas", lvTableName);
			final String description = String.format("It defines the named schemas for the %s LiveView table.", lvTableName);
			final String moduleName = String.format("lvinterfaces.%s", tableSchemaName);

			StringBuilder sb = new StringBuilder(getInterfaceHeader(moduleName, description));
			sb.append("    <named-schemas>");
			sb.append(NEWLINE);
			addSystemSchema(lvTableName, sb, tableSchemaName, EXCLUDE_ALL_NON_USER_FIELDS);

			sb.append("    </named-schemas>");
			sb.append(NEWLINE);
			sb.append(getInterfaceFooter());
			return new ByteArrayInputStream(sb.toString().getBytes(UTF8));
		} catch (Exception e) {
			throw LiveViewExceptionType.ERROR_GETTING_SCHEMA_INTERFACE_FILE_CONTENTS.error(lvTableName);
		}
	}

	/**
	 * generates data source interface file
	 * @param lvconfFile LiveView table configuration file from which to generate the interface file
	 * @param progressMonitor optional progress monitor
	 * @return interface file contents
	 */
	public InputStream getDataSourceInterfaceFileContents(File lvconfFile, IProgressMonitor progressMonitor) throws StreamBaseException {
		try {
			Unmarshaller unmarshaller = LVConfUnmarshalUtil.getUnmarshaller(LVConfUnmarshalUtil.IncludeValidation.NoValidate);
			LiveviewConfiguration conf = LVConfUnmarshalUtil.unmarshal(unmarshaller, lvconfFile);
			LiveviewConfiguration.DataTable lvTable = conf.getDataTable();
			if (lvTable == null) {
				throw new Exception(String.format("%s is not a valid LiveView table configuration file", getFullFileName(lvconfFile)));
			}
			final String tableName = lvTable.getId();
			final String outputSchemaName = String.format("%sDataInSchema", tableName);
			final String description = String.format("It defines the interface to which data sources for the %s LiveView table must conform.", tableName);
			final String moduleName = String.format("lvinterfaces.%sDataSource", tableName);
			StringBuilder sb = new StringBuilder(getInterfaceHeader(moduleName, description));
			sb.append(String.format("    <import alias=\"%s\" from=\"%s.%sSchemas\" item=\"%s\"/>%n", outputSchemaName, INTERFACES_DIRECTORY_NAME, tableName,
					outputSchemaName));
			sb.append(String.format("    <output-stream name=\"DataOut\" schema=\"%s\"/>%n", outputSchemaName));
			sb.append(getInterfaceFooter());
			return new ByteArrayInputStream(sb.toString().getBytes(UTF8));
		} catch (Exception e) {
			throw new StreamBaseException(String.format("Error getting schema interface file contents for %s: %s", getFullFileName(lvconfFile), e.getMessage()), e);
		}
	}

	/**
	 * generates preprocessor interface file
	 * @param lvconfFile LiveView table configuration file from which to generate the interface file
	 * @param progressMonitor optional progress monitor
	 * @return interface file contents
	 */
	public InputStream getPreprocessorInterfaceFileContents(File lvconfFile, IProgressMonitor progressMonitor) throws StreamBaseException {
		try {
			Unmarshaller unmarshaller = LVConfUnmarshalUtil.getUnmarshaller(LVConfUnmarshalUtil.IncludeValidation.NoValidate);
			LiveviewConfiguration conf = LVConfUnmarshalUtil.unmarshal(unmarshaller, lvconfFile);
			LiveviewConfiguration.DataTable lvTable = conf.getDataTable();
			if (lvTable == null) {
				throw new Exception(String.format("%s is not a valid LiveView table configuration file", getFullFileName(lvconfFile)));
			}
			final String tableName = lvTable.getId();
			final String inputSchemaName = String.format("%sDataInSchema", tableName);
			final String description = String.format("It defines the interface to which preprocessors for the %s LiveView table must conform.", tableName);
			final String moduleName = String.format("lvinterfaces.%sPreprocessor", tableName);
			StringBuilder sb = new StringBuilder(getInterfaceHeader(moduleName, description));
			sb.append(String.format("    <import from=\"%s.%sSchemas\"/>%n", INTERFACES_DIRECTORY_NAME, tableName));
			sb.append(String.format("    <stream name=\"DataIn\" schema=\"%s\"/>%n", inputSchemaName));
			sb.append(String.format("    <output-stream name=\"DataOut\" schema=\"%s\"/>%n", inputSchemaName));
			sb.append(getInterfaceFooter());
			return new ByteArrayInputStream(sb.toString().getBytes(UTF8));
		} catch (Exception e) {
			throw new StreamBaseException(String.format("Error getting schema interface file contents for %s: %s", getFullFileName(lvconfFile), e.getMessage()), e);
		}
	}

	/**
	 * generates customerIDGeneration interface file
	 * @param lvconfFile LiveView table configuration file from which to generate the interface file
	 * @param moduleName fully qualified name of the interface module
	 * @param progressMonitor optional progress monitor
	 * @return interface file contents
	 */
	public InputStream getCustomerIDGenerationInterfaceFileContents(File lvconfFile, String moduleName, IProgressMonitor progressMonitor) throws StreamBaseException {
		try {
			Unmarshaller unmarshaller = LVConfUnmarshalUtil.getUnmarshaller(LVConfUnmarshalUtil.IncludeValidation.NoValidate);
			LiveviewConfiguration conf = LVConfUnmarshalUtil.unmarshal(unmarshaller, lvconfFile);
			LiveviewConfiguration.DataTable lvTable = conf.getDataTable();
			if (lvTable == null) {
				throw new Exception(String.format("%s is not a valid LiveView table configuration file", getFullFileName(lvconfFile)));
			}

			final String tableName = lvTable.getId();
			final String inputSchemaName = String.format("%sEnrichedInputDataSchema", tableName);
			final String outputSchemaName = String.format("%sEnrichedOutputDataSchema", tableName);
			final String description = String.format("It defines the interface to which preprocessors for the %s LiveView table must conform.", tableName);

			StringBuilder sb = new StringBuilder(getInterfaceHeader(moduleName, description));
			sb.append(String.format("    <import from=\"%s.%sSchemas\" postfix=\"\" prefix=\"\"/>%n", INTERFACES_DIRECTORY_NAME, tableName)).append(NEWLINE);
			sb.append(String.format("    <stream description=\"\" name=\"DataIn\" schema=\"%s\"/>%n", inputSchemaName)).append(NEWLINE);
			sb.append("    <named-schemas>").append(NEWLINE);
			sb.append("        <schema name=\"DeleteSignalSchema\">").append(NEWLINE);
			sb.append("            <field description=\"\" name=\"CQSInternalID\" type=\"long\"/>").append(NEWLINE);
			sb.append("            <field name=\"DataNaturalKey\" type=\"tuple\">").append(NEWLINE);
			sb.append("                <schema>").append(NEWLINE);
			Fields tableFields = lvTable.getFields();
			IndexType keys = LVConfUnmarshalUtil.getPrimryKey(lvTable);
			if (tableFields != null && keys != null) {
				// go through the list of table fields and only include the ones specified in pk schema
				List<IndexType.Field> keyNames = keys.getField();
				if (keyNames != null) {
					HashSet<String> keySet = new HashSet<String>();
					for (IndexType.Field key : keyNames) {
						keySet.add(key.getRef());
					}

					for (FieldType ft : tableFields.getField()) {
						if (keySet.contains(ft.getName())) {
							sb.append("                    <field name=\"").append(ft.getName()).append("\" type=\"").append(ft.getType()).append("\"/>").append(NEWLINE);
						}
					}
				}
			}

			sb.append("                </schema>").append(NEWLINE);
			sb.append("            </field>").append(NEWLINE);
			sb.append("        </schema>");
			sb.append(NEWLINE);

			sb.append("        <schema name=\"RecoverSignalSchema\">").append(NEWLINE);
			makeFieldLine(sb, "time", "", "timestamp");
			makeFieldLine(sb, "RecoverStillOnGoing", "", "bool");
			makeFieldLine(sb, "CQSSequenceNumber", "", "long");
			makeFieldLine(sb, "PeerURI", "", "string");
			makeFieldLine(sb, "Status", "", "string");
			sb.append("        </schema>");
			sb.append(NEWLINE);

			sb.append("        <schema name=\"TheLastGoodRecordQuerySchema\">").append(NEWLINE);
			makeFieldLine(sb, ValidationUtil.CQSConnectionID);
			makeFieldLine(sb, ValidationUtil.PublisherID);
			makeFieldLine(sb, "Tablename", "", "string");
			sb.append("        </schema>");
			sb.append(NEWLINE);

			sb.append("        <schema name=\"TheLastGoodRecordResponseSchema\">").append(NEWLINE);
			makeFieldLine(sb, ValidationUtil.PublisherID);
			makeFieldLine(sb, ValidationUtil.PublisherSN);
			makeFieldLine(sb, ValidationUtil.CQSSequenceNumber);
			makeFieldLine(sb, ValidationUtil.CQSInternalID);
			makeFieldLine(sb, "RecoveredFromFile", "", "bool");
			makeFieldLine(sb, ValidationUtil.CQSConnectionID);
			makeFieldLine(sb, "Done", "", "bool");
			makeFieldLine(sb, "Tablename", "", "string");
			sb.append("        </schema>");
			sb.append(NEWLINE);
			sb.append("    </named-schemas>").append(NEWLINE);

			sb.append("    <stream description=\"\" name=\"DeleteSignalIn\" schema=\"DeleteSignalSchema\"/>").append(NEWLINE);
			sb.append("    <stream description=\"\" name=\"QueryTheLastGoodRecord\" schema=\"TheLastGoodRecordQuerySchema\"/>").append(NEWLINE);
			sb.append("    <stream description=\"\" name=\"RecoverSignalIn\" schema=\"RecoverSignalSchema\"/>").append(NEWLINE);
			sb.append(String.format("    <output-stream description=\"\" name=\"DataOut\" schema=\"%s\"/>%n", outputSchemaName)).append(NEWLINE);
			sb.append("    <output-stream description=\"\" name=\"DataRecoverSignalOut\" schema=\"RecoverSignalSchema\"/>").append(NEWLINE);
			sb.append("    <output-stream description=\"\" name=\"LastGoodRecordOut\" schema=\"TheLastGoodRecordResponseSchema\"/>").append(NEWLINE);
			sb.append("    <output-stream description=\"\" name=\"RecoveryDoneSignalOut\" schema=\"RecoverSignalSchema\"/>").append(NEWLINE);
			sb.append(getInterfaceFooter());
			return new ByteArrayInputStream(sb.toString().getBytes(UTF8));
		} catch (Exception e) {
			throw new StreamBaseException(String.format("Error getting schema interface file contents for %s: %s", getFullFileName(lvconfFile), e.getMessage()), e);
		}
	}

	private static StringBuilder makeFieldLine(StringBuilder sb, FieldType ft) {
		makeFieldLine(sb, ft.getName(), ft.getDescription(), ft.getType().toString().toLowerCase());
		return sb;
	}

	// makes field line for schema representative XML file.. this is appended in a given string builder
	private static StringBuilder makeFieldLine(StringBuilder sb, String name, String description, String type) {
		if (!description.isEmpty()) {
			sb.append("            <field description=\"").append(description.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")).append("\" name=\"").append(name).append("\" type=\"").append(type).append("\"/>").append(
					NEWLINE);
		} else {
			sb.append("            <field name=\"").append(name).append("\" type=\"").append(type).append("\"/>").append(NEWLINE);
		}
		return sb;
	}

	/**
	 * generates transform interface file
	 * @param upstreamConfFile LiveView table configuration file for upstream table (i.e. table from which transform is receiving data)
	 * @param downstreamConfFile LiveView table configuration file for downstream table (i.e. table for which transform is sending data)
	 * @param progressMonitor optional progress monitor
	 * @return interface file contents
	 */
	public InputStream getTransformInterfaceFileContents(File upstreamConfFile, File downstreamConfFile, IProgressMonitor progressMonitor) throws StreamBaseException {
		try {
			Unmarshaller unmarshaller = LVConfUnmarshalUtil.getUnmarshaller(LVConfUnmarshalUtil.IncludeValidation.NoValidate);
			LiveviewConfiguration upstreamConf = LVConfUnmarshalUtil.unmarshal(unmarshaller, upstreamConfFile);
			LiveviewConfiguration downstreamConf = LVConfUnmarshalUtil.unmarshal(unmarshaller, downstreamConfFile);
			LiveviewConfiguration.DataTable upstreamTable = upstreamConf.getDataTable();
			LiveviewConfiguration.DataTable downstreamTable = downstreamConf.getDataTable();
			if (upstreamTable == null) {
				throw new Exception(String.format("%s is not a valid LiveView table configuration file", getFullFileName(upstreamConfFile)));
			}
			if (downstreamTable == null) {
				throw new Exception(String.format("%s is not a valid LiveView table configuration file", getFullFileName(downstreamConfFile)));
			}

			final String upstreamTableName = upstreamTable.getId();
			final String downstreamTableName = downstreamTable.getId();
			final String outputSchemaName = String.format("%sDataInSchema", downstreamTableName);
			final String description = String.format(
					"It defines the interface to which transforms between the %s and %s LiveView tables must conform.",
					upstreamTableName, downstreamTableName);
			final String moduleName = String.format("lvinterfaces.%sTo%sTransform", upstreamTableName, downstreamTableName);
			StringBuilder sb = new StringBuilder(getInterfaceHeader(moduleName, description));
			sb.append(String.format("    <import from=\"%s.%sSchemas\"/>%n", INTERFACES_DIRECTORY_NAME, upstreamTableName));
			sb.append(String.format("    <import from=\"%s.%sSchemas\"/>%n", INTERFACES_DIRECTORY_NAME,
					downstreamTableName));
			sb.append(String.format("    <named-schemas>%n"));
			sb.append(String.format("        <schema name=\"%sTransformOut\">%n", upstreamTableName));
			sb.append(String.format("            <parent-schemas>%n"));
			sb.append(String.format("                <parent-schema name=\"%sDataOutSchema\"/>%n", upstreamTableName));
			sb.append(String.format("            </parent-schemas>%n"));
			sb.append(String.format("            <field name=\"Old\" type=\"tuple\" value=\"%sDataOutSchema\"/>%n",
					upstreamTableName));
			sb.append(String.format("        </schema>%n"));
			sb.append(String.format("    </named-schemas>%n"));
			sb.append(String.format("    <stream name=\"DataIn\" schema=\"%sTransformOut\"/>%n", upstreamTableName));
			sb.append(String.format("    <output-stream name=\"DataOut\" schema=\"%s\"/>%n", outputSchemaName));
			sb.append(getInterfaceFooter());
			return new ByteArrayInputStream(sb.toString().getBytes(UTF8));
		} catch (Exception e) {
			throw new StreamBaseException(String.format("Error getting transform interface file contents for %s and %s: %s", getFullFileName(upstreamConfFile), getFullFileName(downstreamConfFile), e.getMessage()),
					e);
		}
	}

	/**
	 * generates publisher interface file
	 * @param lvconfFiles LiveView table configuration files
	 * @param progressMonitor optional progress monitor
	 * @return interface file contents
	 */
	public InputStream getPublisherInterfaceFileContents(File[] lvconfFiles, IProgressMonitor progressMonitor) throws StreamBaseException {
		List<String> tableNames = new LinkedList<String>();
		for (File lvconfFile : lvconfFiles) {
			try {
				Unmarshaller unmarshaller = LVConfUnmarshalUtil.getUnmarshaller(LVConfUnmarshalUtil.IncludeValidation.NoValidate);
				LiveviewConfiguration conf = LVConfUnmarshalUtil.unmarshal(unmarshaller, lvconfFile);
				LiveviewConfiguration.DataTable lvTable = conf.getDataTable();
				if (lvTable == null) {
					throw new Exception(String.format("%s is not a valid LiveView table configuration file", getFullFileName(lvconfFile)));
				}
				tableNames.add(lvTable.getId());
			} catch (Exception e) {
				throw new StreamBaseException(String.format("Error getting publisher interface file contents for %s: %s", getFullFileName(lvconfFile), e.getMessage()), e);
			}
		}
		return getPublisherInterfaceFileContentsCommon(tableNames);
	}

	/**
	 * generates publisher interface file
	 * @param lvconfFile LiveView publisher configuration file for which to generate the interface file
	 * @param progressMonitor optional progress monitor
	 * @return interface file contents
	 */
	public InputStream getPublisherInterfaceFileContents(File lvconfFile, IProgressMonitor progressMonitor) throws StreamBaseException {
		try {
			Unmarshaller unmarshaller = LVConfUnmarshalUtil.getUnmarshaller(LVConfUnmarshalUtil.IncludeValidation.NoValidate);
			LiveviewConfiguration conf = LVConfUnmarshalUtil.unmarshal(unmarshaller, lvconfFile);
			LiveviewConfiguration.Publisher publisher = conf.getPublisher();
			if (publisher == null) {
				throw new Exception(String.format("%s is not a valid LiveView publisher configuration file", getFullFileName(lvconfFile)));
			}
			List<String> tableNames = new LinkedList<String>();
			for (PublisherType.Tables.Table table : publisher.getTables().getTable()) {
				tableNames.add(table.getTableRef());
			}
			return getPublisherInterfaceFileContentsCommon(tableNames);
		} catch (Exception e) {
			throw new StreamBaseException(String.format("Error getting publisher interface file contents for %s: %s", getFullFileName(lvconfFile), e.getMessage()), e);
		}
	}

	private InputStream getPublisherInterfaceFileContentsCommon(List<String> tableNames) {
		Collections.sort(tableNames);
		final String description = String.format("It defines the interface to which the publisher for LiveView tables [%s] must conform.", com.melnodor.sb.util.Util.join(", ", tableNames));
		final String moduleName = String.format("lvinterfaces.%sPublisher", String.join("", tableNames));
		StringBuilder sb = new StringBuilder(getInterfaceHeader(moduleName, description));
		for (String tableName : tableNames) {
			sb.append(String.format("    <import from=\"%s.%sSchemas\"/>", INTERFACES_DIRECTORY_NAME, tableName));
			sb.append(NEWLINE);
		}
		sb.append("    <constant description=\"State when the server is requesting Publishers to recover\" expr=\"0\" name=\"RECOVERY_IN_PROGRESS\"/>");
		sb.append(NEWLINE);
		sb.append("    <constant description=\"State Publishers send to the server to indicate they have completed recovery\" expr=\"1\" name=\"RECOVERY_COMPLETE\"/>");
		sb.append(NEWLINE);
		sb.append("    <constant description=\"State Publishers send to the server to indicate they have failed recovery\" expr=\"2\" name=\"RECOVERY_FAILED\"/>");
		sb.append(NEWLINE);
		sb.append("    <constant description=\"State when the server requesting Publishers to shutdown\" expr=\"3\" name=\"SHUTDOWN_IN_PROGRESS\"/>");
		sb.append(NEWLINE);
		sb.append("    <constant description=\"State Publishers send to the server to indicate they have completed their shutdown\" expr=\"4\" name=\"SHUTDOWN_COMPLETE\"/>");
		sb.append(NEWLINE);
		sb.append("    <named-schemas>");
		sb.append(NEWLINE);
		sb.append("        <schema name=\"ServerStatusSchema\">").append(NEWLINE);
		makeFieldLine(sb, "IsReady", "", "bool");
		sb.append("        </schema>");
		sb.append(NEWLINE);
		sb.append("        <schema name=\"ServerStateSchema\">").append(NEWLINE + "            <field description=\"\" name=\"Name\" type=\"string\"/>").append(
				NEWLINE + "            <field description=\"0=recovery in progress, 1=recovery complete, 2=recovery failed\" name=\"CurrentState\" type=\"int\"/>")
				.append(
						NEWLINE + "        </schema>");
		sb.append(NEWLINE);
		sb.append("        <schema name=\"PublishSchemasSchema\">");
		sb.append(NEWLINE);
		for (String tableName : tableNames) {
			sb
					.append(String
							.format(
									"            <field description=\"\" name=\"%s\" type=\"tuple\" value=\"%sDataInSchema\"/>", tableName, tableName));
			sb.append(NEWLINE);
		}
		sb.append("        </schema>");
		sb.append(NEWLINE);
		sb.append("        <schema name=\"QueryTheLastGoodRecordSchema\">").append(NEWLINE);
		makeFieldLine(sb, ValidationUtil.CQSConnectionID);
		makeFieldLine(sb, ValidationUtil.PublisherID);
		makeFieldLine(sb, "Tablename", "", "string");
		sb.append("        </schema>").append(NEWLINE);
		sb.append("        <schema name=\"TheLastGoodRecordSchema\">").append(NEWLINE);
		makeFieldLine(sb, ValidationUtil.CQSConnectionID);
		makeFieldLine(sb, ValidationUtil.PublisherID);
		makeFieldLine(sb, "LowestPublishedSN", "", "long");
		makeFieldLine(sb, "LowestPersistedSN", "", "long");
		makeFieldLine(sb, "HighestPublishedSN", "", "long");
		makeFieldLine(sb, "HighestPersistedSN", "", "long");
		makeFieldLine(sb, "Tablename", "", "string");
		sb.append("        </schema>").append(NEWLINE);
		sb.append("    </named-schemas>").append(NEWLINE);
		sb.append("    <stream name=\"ServerStateIn\" schema=\"ServerStateSchema\"/>");
		sb.append(NEWLINE);
		sb.append("    <stream name=\"ServerStatusIn\" schema=\"ServerStatusSchema\"/>");
		sb.append(NEWLINE);
		sb.append("    <stream name=\"PublishSchemasIn\" schema=\"PublishSchemasSchema\"/>");
		sb.append(NEWLINE);
		sb.append("    <stream name=\"TheLastGoodRecordIn\" schema=\"TheLastGoodRecordSchema\"/>");
		sb.append(NEWLINE);
		sb.append("    <output-stream name=\"QueryTheLastGoodRecordOut\" schema=\"QueryTheLastGoodRecordSchema\"/>");
		sb.append(NEWLINE);
		sb.append("    <output-stream name=\"PublisherStateOut\" schema=\"ServerStateSchema\"/>");
		sb.append(NEWLINE);
		for (String tableName : tableNames) {
			sb.append(String.format("    <output-stream name=\"PublishTo%sOut\" schema=\"%sDataInSchema\"/>%n", tableName, tableName));
		}
		sb.append(getInterfaceFooter());
		return new ByteArrayInputStream(sb.toString().getBytes(UTF8));
	}

	private static String getFullFileName(File file) {
		String ret = file.getAbsolutePath();
		try {
			ret = file.getCanonicalPath();
		} catch (IOException ioex) {
			// ignore: fall back on non-canonical filename
		}
		return ret;
	}

	/**
	 * creates the data source interface file of a table
	 * @param lvProjectHome project path
	 * @param lvTableName id of the table for which the interface file is created
	 * @param out output file to place the result in 
	 * @param force replace the existing file if it exists
	 */
	public void createDataSourceInterfaceFile(File lvProjectHome, String lvTableName, String out, boolean force) throws Exception {
		File lvConfFile = getLVConfFor(lvProjectHome, lvTableName);
		InputStream in = null;
		try {
			in = getDataSourceInterfaceFileContents(lvConfFile, null /* progressMonitor */);
			File interfaceFile = getInterfaceFile(lvProjectHome, String.format("%sDataSource.sbint", lvTableName), out);
			writeInterfaceFile(in, interfaceFile, force);
		} finally {
			com.melnodor.sb.util.Util.close(in);
		}
	}

	/**
	 * creates the preprocessor interface file of a table
	 * @param lvProjectHome path to the project home
	 * @param lvTableName user's table name
	 * @param out output file to place the result in 
	 * @param force replace the existing file if it exists
	 * @throws Exception
	 */
	public void createPreprocessorInterfaceFile(File lvProjectHome, String lvTableName, String out, boolean force) throws Exception {
		File lvConfFile = getLVConfFor(lvProjectHome, lvTableName);
		InputStream in = null;
		try {
			in = getPreprocessorInterfaceFileContents(lvConfFile, null /* progressMonitor */);
			File interfaceFile = getInterfaceFile(lvProjectHome, String.format("%sPreprocessor.sbint", lvTableName), out);
			writeInterfaceFile(in, interfaceFile, force);
		} finally {
			com.melnodor.sb.util.Util.close(in);
		}
	}

	/**
	 * creates the custom id generation interface file of a table
	 * @param lvProjectHome path to the project home
	 * @param lvTableName user's table name
	 * @param out output file to place the result in 
	 * @param force replace the existing file if it exists
	 * @throws Exception
	 */
	public void createCustomerIDGenerationInterfaceFile(File lvProjectHome, String lvTableName, String out, boolean force) throws Exception {
		File lvConfFile = getLVConfFor(lvProjectHome, lvTableName);
		InputStream in = null;
		try {
			String sbintName = String.format("%sIDGeneration.sbint", lvTableName);
			String moduleName = String.format("lvinterfaces.%sIDGeneration", lvTableName);
			in = getCustomerIDGenerationInterfaceFileContents(lvConfFile, moduleName, null /* progressMonitor */);
			File interfaceFile = getInterfaceFile(lvProjectHome, sbintName, out);
			writeInterfaceFile(in, interfaceFile, force);
		} finally {
			com.melnodor.sb.util.Util.close(in);
		}
	}

	/**
	 * creates the publisher interface file for a set of tables
	 * @param lvProjectHome path to the project home
	 * @param lvTableNames user's table names
	 * @param out output file to place the result in 
	 * @param force replace the existing file if it exists
	 */
	public void createPublisherInterfaceFile(File lvProjectHome, String[] lvTableNames, String out, boolean force) throws Exception {
		String interfaceFileName = "";
		File[] lvconfFiles = new File[lvTableNames.length];
		for (int i = 0; i < lvTableNames.length; i++) {
			lvconfFiles[i] = getLVConfFor(lvProjectHome, lvTableNames[i]);
			interfaceFileName += lvTableNames[i];
		}
		InputStream in = null;
		try {
			in = getPublisherInterfaceFileContents(lvconfFiles, null /* progressMonitor */);
			File interfaceFile = getInterfaceFile(lvProjectHome, String.format("%sPublisher.sbint", interfaceFileName), out);
			writeInterfaceFile(in, interfaceFile, force);
		} finally {
			com.melnodor.sb.util.Util.close(in);
		}
	}

	/**
	 * creates the interface file of a publisher configuration
	 * @param lvProjectHome path to the project home
	 * @param publisherName user's publisher name
	 * @param out output file to place the result in 
	 * @param force replace the existing file if it exists
	 */
	public void createPublisherInterfaceFile(File lvProjectHome, String publisherName, String out, boolean force) throws Exception {
		File lvConfFile = getLVConfFor(lvProjectHome, publisherName);
		InputStream in = null;
		try {
			in = getPublisherInterfaceFileContents(lvConfFile, null /* progressMonitor */);
			File interfaceFile = getInterfaceFile(lvProjectHome, String.format("%s.sbint", publisherName), out);
			writeInterfaceFile(in, interfaceFile, force);
		} finally {
			com.melnodor.sb.util.Util.close(in);
		}
	}

	/**
	 * creates the named schemas interface file of a user or system table
	 * @param lvProjectHome path to the project home
	 * @param lvTableName user's table name
	 * @param out output file to place the result in 
	 * @param force replace the existing file if it exists
	 * @throws Exception
	 */
	public void createLVTableSchemaInterfaceFile(File lvProjectHome, String lvTableName, String out, boolean force) throws Exception {
		File lvConfFile = null;
		InputStream in = null;
		if (!SYSTEM_TABLES.containsKey(lvTableName)) {
			lvConfFile = getLVConfFor(lvProjectHome, lvTableName);
		}
		try {
			if (!SYSTEM_TABLES.containsKey(lvTableName)) {
				// LVAlerts and LiveViewStatistics come from bundled resources when the project has no lvconf for them
				if (!lvConfFile.exists() && (lvTableName.equals("LVAlerts") || lvTableName.equals("LiveViewStatistics"))) {
					// the Compiler class is used to locate the bundled lvconf resources
					Compiler compResource = new Compiler(new CompilationJob(lvProjectHome));
					URL resource = compResource.getClass().getResource(new StringBuilder(lvTableName).append(".lvconf").toString());
					InputStream is = compResource.getClass().getResourceAsStream(new StringBuilder(lvTableName).append(".lvconf").toString());
					Reader rContent = new InputStreamReader(is);
					Unmarshaller unmarshaller = LVConfUnmarshalUtil.getUnmarshaller(LVConfUnmarshalUtil.IncludeValidation.NoValidate);
					LiveviewConfiguration result = null;
					try {
						result = LVConfUnmarshalUtil.unmarshal(unmarshaller, resource.toURI().toString(), rContent, LVConfUnmarshalUtil.DoPreprocessing.Preprocess);
					} finally {
						try {
							rContent.close();
						} catch (IOException ioex) {
							LOG.warn(String.format("IO Error while closing InputStreamReader for %s ", lvTableName));
						}
					}
					LiveviewConfiguration.DataTable lvTable = result.getDataTable();
					if (lvTable == null) {
						throw new Exception(String.format("%s is not a valid LiveView table configuration file", lvConfFile));
					}
					in = lvTableSchemaInterfaceFileContents(lvProjectHome.getAbsolutePath(), lvTable);
				} else {
					in = getLVTableSchemaInterfaceFileContents(lvConfFile, null /* progressMonitor */, true /* throwOnInvalidLvconf */);
				}

			} else {
				in = getLVSystemTableSchemaInterfaceFileContents(lvTableName,null /* progressMonitor */);
			}
			File interfaceFile = getInterfaceFile(lvProjectHome, String.format("%sSchemas.sbint", lvTableName), out);
			writeInterfaceFile(in, interfaceFile, force);
		} finally {
			com.melnodor.sb.util.Util.close(in);
		}
	}

	/**
	 * creates the transform interface file between two tables
	 * @param lvProjectHome path to the project home
	 * @param upstreamTableName user's upstream table name
	 * @param downstreamTableName user's downstream table name
	 * @param out output file to place the result in 
	 * @param force replace the existing file if it exists
	 * @throws Exception
	 */
	public void createTransformInterfaceFile(File lvProjectHome, String upstreamTableName, String downstreamTableName, String out, boolean force) throws Exception {
		final File upstreamConfFile = getLVConfFor(lvProjectHome, upstreamTableName);
		final File downstreamConfFile = getLVConfFor(lvProjectHome, downstreamTableName);
		InputStream in = null;
		try {
			in = getTransformInterfaceFileContents(upstreamConfFile, downstreamConfFile, null /* progressMonitor */);
			File interfaceFile = getInterfaceFile(lvProjectHome, String.format("%sTo%sTransform.sbint", upstreamTableName, downstreamTableName), out);
			writeInterfaceFile(in, interfaceFile, force);
		} finally {
			com.melnodor.sb.util.Util.close(in);
		}
	}

	private File getInterfaceFile(File lvProjectHome, String defaultRelativePath, String overrideName) {
		File overrideFile = null;
		if (overrideName != null) {
			overrideFile = new File(overrideName);
			if (overrideFile.isAbsolute()) {
				return overrideFile;
			}
		}
		return new File(lvProjectHome, String.format("%s/%s", INTERFACES_DIRECTORY_PATH, overrideName != null ? overrideName : defaultRelativePath));
	}

	private File getLVConfFor(File lvProjectHome, String resourceName) {
		String lvConfPath = String.join(File.separator, lvProjectHome.toString(), LIVEVIEW_PACKAGE_ROOT.toString(), resourceName) + ".lvconf";
		return new File(lvConfPath);
	}

	private void writeInterfaceFile(InputStream in, File interfaceFile, boolean force) throws Exception {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(in, UTF8));
			StringBuilder sb = verbose ? new StringBuilder() : null;
			boolean overwriting = false;
			File parentDirectory = interfaceFile.getParentFile();
			if (!parentDirectory.exists()) {
				parentDirectory.mkdirs();
			}
			if (interfaceFile.exists()) {
				if (!force) {
					throw new Exception(String.format("Interace file '%s' exists. Use the --force option to override it", getFullFileName(interfaceFile)));
				}
				overwriting = true;
			}
			PrintStream out = new PrintStream(interfaceFile, UTF8.name());
			
			while (true) {
				String s = null;
				try {
					s = reader.readLine();
					if (s == null)
						break;
					out.println(s);
					if (verbose) {
						sb.append(s).append("\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			}
			out.close();
			LOG.info(String.format("Interface file '%s' %swritten%s", getFullFileName(interfaceFile), overwriting ? "over" : "", verbose ? String.format(":%n%s", sb.toString()) : ""));
		} finally {
			com.melnodor.sb.util.Util.close(reader);
		}
	}

	/**
	 * generates interfaces for all system tables AND user defined tables, and also for
	 * datasources, transforms, preprocessors and publishers of the specified project.
	 * Existing interface files are replaced only if <code>force</code> is set to <code>true</code>.
	 * @param lvProjectHome path to the project home
	 * @param monitor monitor to report progress
	 * @param force   specify whether to replace existing interfaces
	 * @throws Exception if there is an error compiling LVCONF to SBINT
	 */
	public void generateAll(File lvProjectHome, IProgressMonitor monitor, boolean force) throws OperationCanceledException, Exception {
		SubMonitor progress = SubMonitor.convert(monitor, 50);
		GenerationOptions options = getGenerateInterfaceOptions(lvProjectHome);
		
		//System tables
		Set<String> optionsWithSystemTables = options.getTables();
		SYSTEM_TABLES.keySet().stream().forEach( table -> optionsWithSystemTables.add(table));
		optionsWithSystemTables.add("LVAlerts");
		optionsWithSystemTables.add("LiveViewStatistics");

		for (String table : optionsWithSystemTables) {
			createLVTableSchemaInterfaceFile(lvProjectHome, table, null, force);
		}
		if (progress.isCanceled())
			throw new OperationCanceledException();
		progress.setWorkRemaining(40);
		for (String dataSource : options.getDataSources()) {
			createDataSourceInterfaceFile(lvProjectHome, dataSource, null, force);
		}
		if (progress.isCanceled())
			throw new OperationCanceledException();
		progress.setWorkRemaining(30);
		for (GenerationOptions.TransformTables transform : options.getTransforms()) {
			createTransformInterfaceFile(lvProjectHome, transform.getUpstreamTable(),transform.getDownstreamTable(), null, force);
		}
		if (progress.isCanceled())
			throw new OperationCanceledException();
		progress.setWorkRemaining(20);
		for (String preprocessor : options.getPreprocessors()) {
			createPreprocessorInterfaceFile(lvProjectHome, preprocessor, null, force);
		}
		if (progress.isCanceled())
			throw new OperationCanceledException();
		progress.setWorkRemaining(10);
		for (String publisher : options.getPublishers()) {
			createPublisherInterfaceFile(lvProjectHome, publisher, null, force);
		}
	}

	public static void main(String[] args) throws Exception {

		InterfaceGenerator interfaceGenerator = new InterfaceGenerator(true);

		try {

			// ///////////////////
			// Alerting
			// /////////////////
			String out = null;
			boolean force = true;
			File lvProjectHome = new File("../lv-sample-alerting");
			{
				final String lvTableName = "Items";
				interfaceGenerator.createLVTableSchemaInterfaceFile(lvProjectHome, lvTableName, out, force);
				interfaceGenerator.createDataSourceInterfaceFile(lvProjectHome, lvTableName, out, force);
			}

			// ///////////////////////
			// Alerting - Advanced
			// //////////////////////
			lvProjectHome = new File("../lv-sample-alerting-advanced");
			{
				final String lvTableName = "Items";
				interfaceGenerator.createLVTableSchemaInterfaceFile(lvProjectHome, lvTableName, out, force);
				interfaceGenerator.createDataSourceInterfaceFile(lvProjectHome, lvTableName, out, force);
			}

			// //////////////////
			// Hello Liveview
			// //////////////////
			lvProjectHome = new File("../lv-sample-helloliveview");
			{
				final String lvTableName = "Items";
				interfaceGenerator.createLVTableSchemaInterfaceFile(lvProjectHome, lvTableName, out, force);
				interfaceGenerator.createDataSourceInterfaceFile(lvProjectHome, lvTableName, out, force);
			}

			// //////////////////
			// Preprocessor
			// //////////////////
			lvProjectHome = new File("../lv-sample-preprocessor");
			{
				final String lvTableName = "Trades";
				interfaceGenerator.createLVTableSchemaInterfaceFile(lvProjectHome, lvTableName, out, force);
				interfaceGenerator.createDataSourceInterfaceFile(lvProjectHome, lvTableName, out, force);
				interfaceGenerator.createPreprocessorInterfaceFile(lvProjectHome, lvTableName, out, force);
			}

			// //////////////////
			// CustomerIDGen
			// //////////////////
			lvProjectHome = new File("../lv-sample-customIDGeneration");
			{
				final String lvTableName = "Orders";
				interfaceGenerator.createLVTableSchemaInterfaceFile(lvProjectHome, lvTableName, out, force);
				interfaceGenerator.createDataSourceInterfaceFile(lvProjectHome, lvTableName, out, force);
				interfaceGenerator.createCustomerIDGenerationInterfaceFile(lvProjectHome, lvTableName, out, force);

			}

			// //////////////////
			// Publisher
			// //////////////////
			lvProjectHome = new File("../lv-sample-publisher");
			{
				final String[]  lvTableNames = {"Items","Categories"};
				final String publisherName = "ItemsPublisher";
				for ( String lvTableName : lvTableNames ) {
					interfaceGenerator.createLVTableSchemaInterfaceFile(lvProjectHome, lvTableName, out, force);
				}
				interfaceGenerator.createPublisherInterfaceFile(lvProjectHome, publisherName, out, force);
			}


			// //////////////////
			// Transform
			// //////////////////
			lvProjectHome = new File("../lv-sample-transform");
			{
				final String[] lvTableNames = {"NSDQTable", "Trades"};
				for  ( String lvTableName : lvTableNames ) {
					interfaceGenerator.createLVTableSchemaInterfaceFile(lvProjectHome, lvTableName, out, force);
					interfaceGenerator.createDataSourceInterfaceFile(lvProjectHome, lvTableName, out, force);
					interfaceGenerator.createPreprocessorInterfaceFile(lvProjectHome, lvTableName, out, force);
				}
				interfaceGenerator.createTransformInterfaceFile(lvProjectHome, lvTableNames[0], lvTableNames[1], out, force);
			}

			System.exit(0);
		} catch (Throwable t) {
			LOG.error(String.format("Error creating interface: %s", t.getMessage()), t);
		}
	}

	/**
	 * resolve any imports from interfaces
	 * @param lvProjectHome path to the project home
	 * @param tt table type
	 * @throws LiveViewException
	 */
	private void resolveImportedFields(String lvProjectHome, TableType tt) throws LiveViewException {

		try {
			ValidationContext ctx = new ValidationContext(new SBDConf(), false);
			File modulePath = new File(lvProjectHome + EVENTFLOW_PACKAGE_ROOT);
			ctx.addModulePath(modulePath);
			ctx.resolveImportedFields(tt);
		} catch (Exception e) {
			throw LiveViewExceptionType.UNDERLYING_SB_EXCEPTION.error(e, e.getMessage());
		}
	}
}
