/*
 * Carries an int status and a message string, both readable only through getters.
 */
package dn.roc.fire114.data;

public class AgreeTotal {
    private int status;
    private String msg;
    
	public int getStatus() {
		return status;
	}
	public String getMsg() {
		return msg;
	}
}
