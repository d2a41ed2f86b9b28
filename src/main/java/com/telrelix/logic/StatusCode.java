/*
 * Integer result codes for the logic layer: one success value and four error kinds.
 */
package com.telrelix.logic;

public interface StatusCode {
	int SUCCESS = 1;
	
	int ORTHER_ERROR = 0;
	int RESP_STATUS_ERR = 101;
	int RESP_NULL_ERR = 102;	
	int NETWORK_ERROR = 103;

}
