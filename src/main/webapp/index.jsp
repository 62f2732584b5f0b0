<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,br.edu.ixmeren.sw.startup.Component" %>
<%!
	// One option per loaded component of a kind
	private String options(Object components) {
		StringBuilder sb = new StringBuilder();
		if (components != null) {
			for (Component component : (List<Component>) components) {
				sb.append("<option value='").append(component.getName()).append("' title='")
						.append(component.getDescription()).append("'>")
						.append(component.getShortDescription()).append("</option>");
			}
		}
		return sb.toString();
	}
%>
<html>
<title>Semantic Annotation</title>
<body>
<script type='text/javascript' src='inc/inc.js'></script>
<script type='text/javascript'>createTableHeader(150);</script>
<form action="Controller" method="post">
<table align="center">
	<tr><td>Web resource (URL or path of the XML file)</td><td><input type="text" name="webResource" size="60"></td></tr>
	<tr><td>Data extraction (CED)</td><td><select name="CED"><%= options(application.getAttribute("CEDComponentsAttribute")) %></select></td></tr>
	<tr><td>Semantic mapping (CMS)</td><td><select name="CMS"><%= options(application.getAttribute("CMSComponentsAttribute")) %></select></td></tr>
	<tr><td>Ontology: empty for the default (<%= application.getAttribute("OntologyDefault") %>),
		Autos (<%= application.getAttribute("ONTOLOGY_AUTOS_FILEPATH") %>),
		Sumo (<%= application.getAttribute("ONTOLOGY_SUMO_FILEPATH") %>),
		Autos+Sumo, or a path or URL</td>
		<td><input type="text" name="ontologyFile" size="60" list="ontologies">
		<datalist id="ontologies"><option value="Autos"><option value="Sumo"><option value="Autos+Sumo"></datalist></td></tr>
	<tr><td colspan="2" align="center"><input type="submit" value="Annotate"></td></tr>
</table>
</form>
<p align="center"><a href="manager.html">Manager</a></p>
<script type='text/javascript'>createTableBottom();</script>
</body>
</html>
