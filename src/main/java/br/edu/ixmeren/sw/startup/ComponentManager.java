/*
 * Keeps the single registry of loaded components, keyed by name, and runs them. addComponent loads
 * each component's entry class from its own jar through a new class loader, instantiates it, and
 * registers it only when the instance passes Component's type check. runCED and runCMS look a
 * component up by name, confirm its kind and delegate to the loaded instance, so a component must
 * be added before either run call. The registry is a plain HashMap shared by every caller of the
 * singleton.
 */
package br.edu.ixmeren.sw.startup;

import br.edu.ixmeren.sw.IDataLoader;
import br.edu.ixmeren.sw.ISemanticMatcher;
import br.edu.ixmeren.sw.Link;
import br.edu.ixmeren.sw.LogManager;
import br.edu.ixmeren.sw.startup.exception.ComponentExecutionException;
import br.edu.ixmeren.sw.startup.exception.ComponentLoadException;
import br.edu.ixmeren.sw.startup.exception.ComponentNotFoundException;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentManager {
	
	/**
	 * Holds only components whose class loaded, instantiated and passed the type check.
	 */
	private Map<String,Component> components;
	private static ComponentManager instance;
	
	private ComponentManager() {
		components = new HashMap<String,Component>();
	}
	
	/**
	 * Creates the one instance lazily; synchronized so that two concurrent first calls cannot each
	 * create one.
	 */
	public static synchronized ComponentManager getInstance() {
		if(instance==null) {
			instance = new ComponentManager();
		}
		return instance;
	}
	
	public void addComponent(Component component) throws ComponentLoadException, IOException {
		LogManager.println("ComponentManager: Adding Component:"+component.getName());
		
		String componentName = component.getName();
		if(componentName==null) {
			throw new ComponentLoadException("The component name cannot be null!");
		}
		
		// Names must be unique: a second component with a registered name is refused before its
		// jar is touched.
		if(components.containsKey(componentName)) {
			throw new ComponentLoadException("The component "+componentName+" was already loaded!");
		}
		
		URL url = component.getJarFile().toURI().toURL();
	
		// Each jar gets its own loader whose parent is this class's loader, so the component's
		// classes can resolve IDataLoader, ISemanticMatcher and Link from the host.
		URLClassLoader customClassLoader = URLClassLoader.newInstance(
				new URL[]{url}, 
				getClass().getClassLoader()
				);
		
		// Leaves the thread's context loader pointing at the last jar loaded; a failed load
		// restores the previous one and closes its own loader.
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(customClassLoader);
		
		boolean loaded = false;
		try {
			LogManager.println("ComponentManager: Loading main class for Component:"+component.getName()+"/"+component.getClassName());
			Class<?> classe = customClassLoader.loadClass(component.getClassName());
			
			// Needs an accessible no-argument constructor. setClassInstance then throws
			// ComponentLoadException if the instance lacks the interface for the component's kind.
			Object oClasse = classe.newInstance();
			component.setClassInstance(oClasse);
			
			components.put(component.getName(), component);
			// Set only after registration, so any exception above, including a failed type check,
			// makes the finally block undo the loader setup.
			loaded = true;
			LogManager.println("ComponentManager: End: Component:"+component.getName()+" was loaded correctly.");
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new ComponentLoadException("The class "+component.getClassName()+" was not found!",e);
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new ComponentLoadException("Exception instantiating the class "+component.getClassName()+"!",e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new ComponentLoadException("Exception accessing the class "+component.getClassName()+"!",e);
		} finally {
			if (!loaded) {
				Thread.currentThread().setContextClassLoader(contextClassLoader);
				customClassLoader.close();
			}
		}
	}
	
	public List<Component> getCEDComponents() {
		List<Component> cedComponents = new ArrayList<Component>();
		// Builds a new list on each call; its order follows HashMap iteration and is not fixed.
		for(Component component: components.values()){
			if(component.isDataExtractionComponent()) {
				cedComponents.add(component);
			}
		}
		LogManager.println("ComponentManager:getCEDComponents = "+cedComponents.size());
		return cedComponents;
	}
	
	public List<Component> getCMSComponents() {
		List<Component> cmsComponents = new ArrayList<Component>();
		for(Component component: components.values()){
			if(component.isSemanticMappingComponent()) {
				cmsComponents.add(component);
			}
		}
		LogManager.println("ComponentManager:getCMSComponents = "+cmsComponents.size());
		return cmsComponents;
	}
	
	/**
	 * Throws ComponentNotFoundException for an unknown name and ComponentExecutionException for a
	 * component of the other kind. Otherwise it returns whatever the instance's load yields for
	 * this execution ID and resource.
	 */
	public Set<Link> runCED(String componentName,String executionID,File webResourceToBeLoaded) throws Exception{
		Component component = getComponentByName(componentName);
		if(! component.isDataExtractionComponent()) {
			throw new ComponentExecutionException("The class "+component.getClassName()+" is not an IDataLoader instance!");
		}
		
		IDataLoader dataLoader = (IDataLoader)component.getClassInstance();
		Set<Link> links = dataLoader.load(executionID,webResourceToBeLoaded);
		
		return links;
	}
	
	/**
	 * Same lookup and kind check as runCED, but for semantic mapping. It passes the links and both
	 * documents to the matcher and returns its set of IDs.
	 */
	public Set<String> runCMS(String componentName,String executionID,Set<Link> links,File docLeft,File docRigth) throws Exception{
		Component component = getComponentByName(componentName);
		if(! component.isSemanticMappingComponent()) {
			throw new ComponentExecutionException("The class "+component.getClassName()+" is not an ISemanticMatcher instance!");
		}
		
		ISemanticMatcher semanticMatcher = (ISemanticMatcher)component.getClassInstance();
		Set<String> ids = semanticMatcher.load(executionID,links, docLeft, docRigth);
		
		return ids;
	}

	private Component getComponentByName(String componentName) throws ComponentNotFoundException {
		Component component = components.get(componentName);
		if(component==null) {
			throw new ComponentNotFoundException(componentName);
		}
		return component;
	}
}
