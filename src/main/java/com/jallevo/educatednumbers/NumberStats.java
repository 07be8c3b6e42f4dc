/*
 * A plain holder of one statistics line's cell texts; each field starts as an empty string, so
 * none is null.
 */
package com.jallevo.educatednumbers;

/**
 * One number's statistics line, as its cells show: the number, its delay and total appearances,
 * and beside them a users' number with how many users chose it.
 */
public class NumberStats {
    public String number = "";
    public String delay = "";
    public String total = "";
    public String numberUser = "";
}
