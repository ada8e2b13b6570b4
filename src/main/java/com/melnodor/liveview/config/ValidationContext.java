package com.melnodor.liveview.config;

import com.melnodor.liveview.config.model.lvconf.Fields;
import com.melnodor.liveview.config.model.lvconf.ImportSchema;
import com.melnodor.liveview.config.model.lvconf.TableType;
import com.melnodor.sb.StreamBaseException;
import com.melnodor.sb.sbd.SBDConf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Resolves what a LiveView table takes from the modules (.sbint, .sbapp) on its module paths.
 */
public class ValidationContext {

	private static final String[] MODULE_EXTENSIONS = { ".sbint", ".sbapp" };

	private final List<File> modulePaths = new ArrayList<File>();

	/**
	 * @param conf server configuration
	 * @param validateExpressions whether expressions are validated; resolving imports takes neither
	 */
	public ValidationContext(SBDConf conf, boolean validateExpressions) {
	}

	public void addModulePath(File modulePath) {
		modulePaths.add(modulePath);
	}

	/**
	 * adds the fields of the schema that a table imports to the table's own fields
	 * @param table table definition
	 * @throws Exception if the module or the schema is not found, or the module cannot be read
	 */
	public void resolveImportedFields(TableType table) throws Exception {
		ImportSchema importSchema = table.getImportSchema();
		if (importSchema == null) {
			return;
		}
		Element schema = findSchema(findModule(importSchema.getFrom()), importSchema.getSchema());
		if (table.getFields() == null) {
			table.setFields(new Fields());
		}
		NodeList children = schema.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element && "field".equals(child.getNodeName())) {
				Element field = (Element) child;
				table.getFields().getField().add(ValidationUtil.field(field.getAttribute("name"), field.getAttribute("type"), field.getAttribute("description")));
			}
		}
	}

	private File findModule(String moduleName) throws StreamBaseException {
		String path = moduleName.replace('.', File.separatorChar);
		for (File modulePath : modulePaths) {
			for (String extension : MODULE_EXTENSIONS) {
				File module = new File(modulePath, path + extension);
				if (module.isFile()) {
					return module;
				}
			}
		}
		throw new StreamBaseException(String.format("Module '%s' not found in %s", moduleName, modulePaths));
	}

	private Element findSchema(File module, String schemaName) throws Exception {
		NodeList schemas = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(module).getElementsByTagName("schema");
		for (int i = 0; i < schemas.getLength(); i++) {
			Element schema = (Element) schemas.item(i);
			if (schemaName.equals(schema.getAttribute("name"))) {
				return schema;
			}
		}
		throw new StreamBaseException(String.format("Schema '%s' not found in module '%s'", schemaName, module));
	}
}
