package com.jallevo.educatednumbers;

/**
 * The user's data of this session: the selections stored from the statistics screens.
 */
public class SessionData {
}
