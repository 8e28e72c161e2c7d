/*
 * Runs GATE's ANNIE pipeline over a text and returns its Person, Location and Organization
 * annotations, each as a NamedEntity carrying the covered text and the annotation's features. The
 * constructor initialises GATE once per JVM under a class lock, registers the ANNIE plugin and
 * loads the application saved inside it. recognise then builds a one-document corpus, runs the
 * controller over it and deletes both resources afterwards. The controller is shared by every
 * call, so recognise is synchronized on the instance.
 */
package com.evvavo;

import gate.Annotation;
import gate.Corpus;
import gate.CorpusController;
import gate.Document;
import gate.Factory;
import gate.Gate;
import gate.creole.ANNIEConstants;
import gate.creole.Plugin;
import gate.creole.ResourceReference;
import gate.util.persistence.PersistenceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named-entity recognition with GATE's ANNIE application.
 */
public class AnnieNameRecognition implements NameRecognition {
	private static final String[] TYPES = { "Person", "Location", "Organization" };

	/**
	 * Guarded by the class lock in the constructor: only the first instance runs Gate.init, and
	 * later instances ignore their gateHome.
	 */
	private static boolean gateReady = false;

	private final CorpusController controller;

	/**
	 * @param gateHome GATE's home folder; used only when it names an existing folder
	 */
	public AnnieNameRecognition(String gateHome) throws Exception {
		synchronized (AnnieNameRecognition.class) {
			if (!gateReady) {
				if (gateHome != null && new File(gateHome).isDirectory())
					Gate.setGateHome(new File(gateHome));
				Gate.init();
				gateReady = true;
			}
		}
		// The saved application is resolved from inside this plugin, so the plugin is registered
		// before it is loaded.
		Plugin annie = new Plugin.Maven("uk.ac.gate.plugins", "annie", "9.1");
		Gate.getCreoleRegister().registerPlugin(annie);
		controller = (CorpusController) PersistenceManager.loadObjectFromUrl(
				new ResourceReference(annie, "resources/" + ANNIEConstants.DEFAULT_FILE).toURL());
	}

	public synchronized Map<String, List<NamedEntity>> recognise(String text) throws IOException {
		Document doc = null;
		Corpus corpus = null;
		try {
			doc = Factory.newDocument(text);
			corpus = Factory.newCorpus("ner");
			corpus.add(doc);
			controller.setCorpus(corpus);
			controller.execute();
			Map<String, List<NamedEntity>> entities = new HashMap<String, List<NamedEntity>>();
			for (String type : TYPES) {
				List<NamedEntity> names = new ArrayList<NamedEntity>();
				// inDocumentOrder sorts by start offset, so each list follows the text; each type
				// in TYPES gets its own list in the map.
				for (Annotation a : gate.Utils.inDocumentOrder(doc.getAnnotations().get(type))) {
					HashMap<String, Object> features = new HashMap<String, Object>();
					// GATE feature keys are Objects; String.valueOf turns them into String keys,
					// so a null key becomes "null".
					for (Map.Entry<Object, Object> f : a.getFeatures().entrySet())
						features.put(String.valueOf(f.getKey()), f.getValue());
					names.add(new NamedEntity(gate.Utils.stringFor(doc, a), features));
				}
				entities.put(type, names);
			}
			return entities;
		} catch (Exception e) {
			// Any GATE failure surfaces as the IOException that the NameRecognition interface
			// declares.
			throw new IOException(e);
		} finally {
			// Runs in finally, so after a failure too; the corpus is detached from the controller
			// before it and the document are deleted.
			controller.setCorpus(null);
			if (corpus != null)
				Factory.deleteResource(corpus);
			if (doc != null)
				Factory.deleteResource(doc);
		}
	}
}
