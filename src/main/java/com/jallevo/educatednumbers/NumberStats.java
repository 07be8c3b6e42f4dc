package com.jallevo.educatednumbers;

/**
 * One number's statistics line.
 */
public class NumberStats {
}
