/*
 * Lists the AI order kinds. Each has a short code, used as the OT attribute in saved orders, and a
 * number. Numbers run from 0 to 15 in declaration order, and ARD_NONE is 255.
 */
package com.branetor.ai.orders;

public enum OrderType {
    ARD_EXPLORE("AEX", 0),
    ARD_ATTUNIT("AATU", 1),
    ARD_ATTCITY("AATC", 2),
    ARD_REPAIR("AREP", 3),
    ARD_TR_WAIT("ATRW", 4),
    ARD_AR_LOAD("AARL", 5),
    ARD_MOVELOC("AMVL", 6),
    ARD_MOVEUNI("AMVU", 7),
    ARD_TRANS("ASTR", 8),
    ARD_TR_TGT("ATRT", 9),
    ARD_ABASE("ACAB", 10),
    ARD_AR_COAST("AWOC", 11),
    ARD_TR_COAST("AGTC", 12),
    ARD_PATROL("APAT", 13),
    ARD_DISBAND("ADIS", 14),
    ARD_RANDOM("ARAN", 15),
    ARD_NONE("ANON", 255);

    public final String code;
    public final int number;

    private OrderType(String code, int number) {
        this.code = code;
        this.number = number;
    }

    /**
     * Does a linear, exact, case-sensitive match on code. A null or unmatched code returns null,
     * not ARD_NONE.
     */
    public static OrderType fromCode(String code) {
        if (code != null) {
            OrderType[] c = OrderType.values();
            for (int i = 0; i < c.length; i++) {
                if (code.compareTo(c[i].code) == 0) {
                    return c[i];
                }
            }
        }

        return null;
    }
}
