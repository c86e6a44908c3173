/*
 * Record with a nullable Long id and two public strings; only the id has a setter, so name and
 * email are set through the full constructor or by direct field access.
 */
package com.valtazo.security.master.booster.data.ResultTypes;

public class WifiRecord {

    private Long accountId;
    public String name;
    public String email;

    public WifiRecord(Long accountId, String name, String email) {
        this.accountId = accountId;
        this.name = name;
        this.email = email;
    }

    public WifiRecord() {
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
