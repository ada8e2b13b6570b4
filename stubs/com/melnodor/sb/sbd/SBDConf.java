/*
 * Stand-in for the maker's server configuration, which no registry serves: the project only
 * makes an empty one to hand to ValidationContext.
 */
package com.melnodor.sb.sbd;

/**
 * A server configuration; this stand-in holds no settings.
 */
public class SBDConf {
}
