/*
 * Shared state for parsed server replies: a result code (100 until set), an error type (0 until
 * set), a message and data, plus a lookup that replaces known server codes with fixed Korean
 * messages for the client.
 */
package com.priralio.pluscamera.request.base;

public abstract class ApiResponse {
	private int code = 100;
	private int errorType = 0;
	private String message;
	private Object data;
	
	public void setData(Object data) {
		this.data = data;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
	
	public int getErrorType() {
		return this.errorType;
	}
	
	/**
	 * Parses code as an int, so a null or non-numeric string throws NumberFormatException. Codes
	 * not listed return clientMessage unchanged: resolveMessage("200", "x") gives "x", while "106"
	 * gives the fixed text for that case. Codes 101 and 102 share one text, and so do 702 and 703.
	 */
	public String resolveMessage(String code, String clientMessage) {
		switch (Integer.parseInt(code)) {
		case 101:
			clientMessage = "요청 항목이 유효하지 않습니다.";
			break;
		case 102:
			clientMessage = "요청 항목이 유효하지 않습니다.";
			break;
		case 103:
			clientMessage = "U+BOX 아이디가 존재하지 않습니다.";
			break;
		case 106:
			clientMessage = "요청 항목의 자릿수가 초과되었습니다";
			break;
		case 107:
			clientMessage = "필수 항목이 누락되었습니다.";
			break;
		case 110:
			clientMessage = "지원하지 않는 형태입니다.";
			break;
		case 304:
			clientMessage = "다른 기기에서 같은 아이디로 접속했습니다. 로그아웃 후 다시 이용해주세요.";
			break;
		case 701:
			clientMessage = "Together 폴더가 존재하지 않습니다.";
			break;
		case 702:
			clientMessage = "Together 폴더 내 파일이 존재하지 않습니다.";
			break;
		case 703:
			clientMessage = "Together 폴더 내 파일이 존재하지 않습니다.";
			break;
		case 704:
			clientMessage = "응답 코드 오류가 발생했습니다.";
			break;
		case 706:
			clientMessage = "서버 오류가 발생했습니다.";
			break;
		case 9000:
			clientMessage = "시스템 오류가 발생했습니다.";
			break;
		}
		return clientMessage;
	}
}
