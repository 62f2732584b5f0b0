/*
 * Discovers and registers components at startup. load scans the configured components folder and
 * treats each subfolder as one component. It reads that subfolder's definition XML into a
 * Component and hands it to ComponentManager.addComponent. A failure in one subfolder is logged
 * and skipped, so the remaining components still load.
 */
package br.edu.ixmeren.sw.startup;

import br.edu.ixmeren.sw.LogManager;
import br.edu.ixmeren.sw.util.ApplicationProperties;
import br.edu.ixmeren.sw.util.FWUtil;

import java.io.File;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StartupManager {

    private static StartupManager instance;

    private StartupManager() {
    }

    public static synchronized StartupManager getInstance() {
        if (instance == null) {
            instance = new StartupManager();
        }
        return instance;
    }


    public void load() {


        LogManager.println("Max Memory available " + Runtime.getRuntime().maxMemory(), true);

        String folder = FWUtil.COMPONENTS_FOLDER;

        File componentsFolder = new File(FWUtil.getResourceNameAsString(folder));
        LogManager.println("Components Folder = " + componentsFolder.getAbsolutePath(), true);

        // If the folder is missing or is a plain file, the registry stays empty and no error is
        // raised.
        if (componentsFolder.isDirectory()) {

            File[] files = componentsFolder.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                // Only subdirectories count as components; plain files directly inside the folder
                // are ignored.
                if (file.isDirectory()) {
                    try {
                        ComponentManager.getInstance().addComponent(
                                loadComponent(file));

                    } catch (Exception e) {
                        LogManager.printStackTrace(e);
                    }
                }
            }
        }

    }

    private Component loadComponent(File componentFolder) throws Exception {
        LogManager.println("Loading Component: " + componentFolder.getAbsolutePath(), true);

        // The definition file name comes from the application properties and is looked up inside
        // each component's folder.
        File compDefFileName = new File(componentFolder, ApplicationProperties.getInstance().getComponentDefinitionFileName());

        XMLCompDefParser compDefParser = new XMLCompDefParser(compDefFileName);
        compDefParser.parse();

        Node root = compDefParser.getRoot();

        NodeList nodeListChildren = root.getChildNodes();
        Component component = new Component();
        for (int i = 0; i < nodeListChildren.getLength(); i++) {
            Node child = nodeListChildren.item(i);

            // Only element children of the root are read, so whitespace text nodes are skipped.
            // Unknown element names are logged and ignored.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                String nodeName = child.getNodeName();

                if ("name".equals(nodeName)) {
                    String value = FWUtil.getNodeAttributeValue(child);
                    component.setName(value);
                } else if ("jarFile".equals(nodeName)) {
                    String value = FWUtil.getNodeAttributeValue(child);
                    // The jar path is resolved relative to the component's own folder.
                    component.setJarFile(new File(componentFolder, value));
                } else if ("dataLoader".equals(nodeName)) {
                    // If both dataLoader and semanticMatcher appear, the later one decides the
                    // kind and overwrites description and className.
                    component.setAsDataExtractionComponent();
                    loadSubNode(child, component);
                } else if ("semanticMatcher".equals(nodeName)) {
                    component.setAsSemanticMappingComponent();
                    loadSubNode(child, component);
                } else {
                    LogManager.println("Error with nodeName = " + nodeName, true);
                }

            }
        }

        // Fields absent from the XML stay null. A missing name makes addComponent refuse the
        // component.
        return component;
    }

    private void loadSubNode(Node parent, Component component) {
        NodeList nodeListChildren = parent.getChildNodes();
        for (int i = 0; i < nodeListChildren.getLength(); i++) {
            Node child = nodeListChildren.item(i);
            String nodeName = child.getNodeName();
            // Non-element children need no filter here, because their DOM node names, such as
            // #text, never equal description or className.
            if ("description".equals(nodeName)) {
                String value = FWUtil.getNodeAttributeValue(child);
                component.setDescription(value);
            } else if ("className".equals(nodeName)) {
                String value = FWUtil.getNodeAttributeValue(child);
                component.setClassName(value);
            }
        }
    }

    public static void main(String args[]) {
        StartupManager.getInstance().load();
    }
}
