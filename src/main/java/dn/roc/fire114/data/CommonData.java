package dn.roc.fire114.data;

/**
 * Holds three int values: createre, isblack and infocount. Each stays 0 unless written from
 * outside.
 */
public class CommonData {
    private int createre;
    private int isblack;
    private int infocount;
    
	public int getCreatere() {
		return createre;
	}
	public int getIsblack() {
		return isblack;
	}
	public int getInfocount() {
		return infocount;
	}
}
