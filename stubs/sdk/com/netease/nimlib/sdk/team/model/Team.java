// Stand-in for NetEase IM's team.
package com.netease.nimlib.sdk.team.model;

/**
 * A class here, while in the NetEase SDK Team is an interface.
 */
public class Team {
    private final String id;
    private final String name;
    private final String extension;
    private final String extServer;

    public Team(String id, String name, String extension, String extServer) {
        this.id = id;
        this.name = name;
        this.extension = extension;
        this.extServer = extServer;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    public String getExtServer() {
        return extServer;
    }
}
