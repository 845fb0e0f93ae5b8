/*
 * Fixed endpoint addresses, each built by appending a path to one base domain.
 */
package com.brarino.se.network;

public interface IParam {

    String DOMAIN_URL = "http://app-server.example/";

    String SERVER_URL_ANDROID = DOMAIN_URL+"app/";

    String GAME_LIST_DB = SERVER_URL_ANDROID+"list.json";
    String VERSION_CHECK = SERVER_URL_ANDROID+"version.json";
}
