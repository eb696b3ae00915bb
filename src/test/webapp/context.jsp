<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.altedex.core2.ToftContext"%>
<% ToftContext context = ToftContext.getToftContext(); %>account=<%= context.getUserInfo().getAccountType() %>|code=<%= context.getParam("code") %>|local=<%= context.getLocal() %>
