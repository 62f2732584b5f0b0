// Header and footer of the application's pages
function createTableHeader(width) {
	document.write("<table width='100%'><tr><td width='" + width + "'><a href='index.jsp'>Home</a></td>"
			+ "<td><h2>Semantic Annotation</h2></td></tr></table><hr>");
}

function createTableBottom() {
	document.write("<hr><p align='center'><small>Semantic Annotation of XML files with ontology concepts</small></p>");
}
