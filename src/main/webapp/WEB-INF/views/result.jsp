<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<% if (request.getAttribute("columns") != null) { %>columns=<%= request.getAttribute("columns") %>
<% } %>result=<%= request.getAttribute("result") %>
