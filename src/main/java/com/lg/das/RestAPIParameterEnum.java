package com.lg.das;

/**
 * Request parameter names. Each stands in a URI or parameter template as "{NAME}".
 */
public enum RestAPIParameterEnum {
	DAS_SERVER,
	SERVICE_CD,
	SERVICE_KEY,
	SERVICE_LOGIN_TYPE,
	SERVICE_USER_ID,
	USER_ID,
	USER_PASSWORD,
	SSO_KEY,
	ONEID_KEY,
	LOGIN_TYPE,
	AUTH_TYPE,
	CTN,
	CI,
	ENTR_NO,
	USIM,
	LGT_TYPE;

	/** The placeholder of this parameter in a template, e.g. "{CTN}". */
	public String replaceStr() {
		return "{" + name() + "}";
	}
}
