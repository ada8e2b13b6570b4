package com.melnodor.liveview.config;

import com.melnodor.liveview.config.model.lvconf.CustomIdGeneration;
import com.melnodor.liveview.config.model.lvconf.DataSources;
import com.melnodor.liveview.config.model.lvconf.IndexType;
import com.melnodor.liveview.config.model.lvconf.LiveviewConfiguration;
import com.melnodor.liveview.config.model.lvconf.PreprocessorChain;
import com.melnodor.liveview.config.model.lvconf.TableType;

import java.io.File;
import java.io.Reader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

/**
 * Reads LiveView configuration files into their model, and finds the parts of a table.
 */
public class LVConfUnmarshalUtil {

	/**
	 * Whether a file is checked against the lvconf schema as it is read.
	 */
	public enum IncludeValidation {
		NoValidate
	}

	/**
	 * Whether a file is preprocessed before it is read; the lvconf files are read as they are.
	 */
	public enum DoPreprocessing {
		Preprocess
	}

	private static JAXBContext context;

	private static synchronized JAXBContext getContext() throws JAXBException {
		if (context == null) {
			context = JAXBContext.newInstance(LiveviewConfiguration.class);
		}
		return context;
	}

	public static Unmarshaller getUnmarshaller(IncludeValidation validation) throws JAXBException {
		return getContext().createUnmarshaller();
	}

	public static LiveviewConfiguration unmarshal(Unmarshaller unmarshaller, File file) throws JAXBException {
		return (LiveviewConfiguration) unmarshaller.unmarshal(file);
	}

	public static LiveviewConfiguration unmarshal(Unmarshaller unmarshaller, String systemId, Reader reader, DoPreprocessing preprocessing)
			throws JAXBException {
		return (LiveviewConfiguration) unmarshaller.unmarshal(new StreamSource(reader, systemId));
	}

	public static DataSources getDataSources(TableType table) {
		return table.getDataSources();
	}

	public static PreprocessorChain getPreprocessorChain(TableType table) {
		return table.getPreprocessorChain();
	}

	/**
	 * Returns the table's first custom id generation, or null.
	 */
	public static CustomIdGeneration getCustomIdGeneration(TableType table) {
		for (Object o : table.getPrimaryKeyOrCustomIdGeneration()) {
			if (o instanceof CustomIdGeneration) {
				return (CustomIdGeneration) o;
			}
		}
		return null;
	}

	/**
	 * Returns the table's first primary key, or null.
	 */
	public static IndexType getPrimryKey(TableType table) {
		for (Object o : table.getPrimaryKeyOrCustomIdGeneration()) {
			if (o instanceof IndexType) {
				return (IndexType) o;
			}
		}
		return null;
	}
}
