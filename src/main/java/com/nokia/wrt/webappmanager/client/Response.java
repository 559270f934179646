package com.nokia.wrt.webappmanager.client;

/**
 * Interface for creating provisioner response objects
 * 
 */
public interface Response
{

}
