/*
 * Carries one client through a plain getter and setter; the field starts null and changes only
 * through setClient.
 */
package com.weldaza.fma.model;

/** Reply of the SOAP call that the name gives; client stays null when the reply names none. */
public class GetClientsResponse extends BaseLorreNorResponse {
    private Client client;

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }
}
