<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" isErrorPage="true"%>
error=<%= request.getAttribute("javax.servlet.error.message") %>
