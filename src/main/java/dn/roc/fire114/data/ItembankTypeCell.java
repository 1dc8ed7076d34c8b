/*
 * An empty class with no fields, no declared constructor and no methods.
 */
package dn.roc.fire114.data;

public class ItembankTypeCell {
}
