package com.jh.net;

/**
 * A service that finds the servers' addresses; LoginActivity keeps the one it is given.
 */
public interface GetWebIP {
}
