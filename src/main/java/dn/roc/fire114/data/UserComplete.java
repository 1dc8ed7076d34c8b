package dn.roc.fire114.data;

/**
 * An entry of ItembankTotalInfo's usercomplete, which no screen reads.
 */
public class UserComplete {
}
