/*
 * A plain mutable pair of a success category's name and the number of matches it requires.
 */
package com.jallevo.educatednumbers;

/**
 * A success category: its name and the matches it takes.
 */
public class RankLevel {
    public String name;
    public int matches;
}
