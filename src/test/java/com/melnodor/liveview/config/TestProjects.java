/*
 * Finds the sample projects on the test class path and reads generated interfaces back as data.
 * lvconf builds the path of a table's configuration under src/main/liveview, and copy duplicates a
 * project so tests can write into it. schemas parses interface XML into an ordered map from each
 * schema name to its name:type fields.
 */
package com.melnodor.liveview.config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The sample projects under src/test/resources/projects, and a reader of the interfaces written.
 */
final class TestProjects {

	private TestProjects() {
	}

	static File project(String name) throws Exception {
		// toURI gives a file URI only when the resources are folders on disk; new File rejects any
		// other URI scheme.
		return new File(TestProjects.class.getResource("/projects/" + name).toURI());
	}

	static File lvconf(String projectName, String id) throws Exception {
		return new File(project(projectName), "src/main/liveview/" + id + ".lvconf");
	}

	/**
	 * Copies a sample project into a temporary folder, so that interfaces can be written in it.
	 */
	static File copy(String name, Path tmp) throws Exception {
		Path from = project(name).toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			// Files.walk gives the root first and each folder before its contents, so
			// createDirectories runs before any copy into that folder.
			for (Path p : (Iterable<Path>) paths::iterator) {
				// Relativizing the root gives an empty path, so the root maps to tmp itself.
				// toString lets the relative path be resolved against tmp.
				Path to = tmp.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to);
				}
			}
		}
		return tmp.toFile();
	}

	/**
	 * Returns the named schemas of an interface, each as its "name:type" fields in order.
	 */
	static Map<String, List<String>> schemas(InputStream in) throws Exception {
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("schema");
		Map<String, List<String>> ret = new LinkedHashMap<String, List<String>>();
		for (int i = 0; i < list.getLength(); i++) {
			Element schema = (Element) list.item(i);
			List<String> fields = new ArrayList<String>();
			// Only the direct children named field are taken, in document order. A missing
			// attribute reads as an empty string.
			for (Node n = schema.getFirstChild(); n != null; n = n.getNextSibling()) {
				if ("field".equals(n.getNodeName())) {
					fields.add(((Element) n).getAttribute("name") + ":" + ((Element) n).getAttribute("type"));
				}
			}
			// A later schema with the same name replaces the earlier fields but keeps the first
			// position in the LinkedHashMap.
			ret.put(schema.getAttribute("name"), fields);
		}
		return ret;
	}

	static Map<String, List<String>> schemas(File file) throws Exception {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			return schemas(in);
		}
	}
}
