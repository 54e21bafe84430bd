// Part of the Dropbox SDK stand-in (no counterpart in the SDK): the folder on this machine that
// plays the Dropbox account. It is named by the system property "dropbox.stub.dir", default
// <java.io.tmpdir>/dropbox-stub; uploaded files live under files/, revoked tokens in revoked.txt.
package com.dropbox.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public final class LocalStore {
    private LocalStore() {
    }

    public static File root() {
        String dir = System.getProperty("dropbox.stub.dir");
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "dropbox-stub");
    }

    /** The local file for a Dropbox path such as "/User.db". */
    public static File file(String path) throws DbxException {
        if (path == null || !path.startsWith("/") || path.length() < 2 || path.contains("/../") || path.endsWith("/..")) {
            throw new DbxException("malformed_path: " + path);
        }
        // Paths map to local names exactly as given, so case matters on a case-sensitive disk,
        // while Dropbox treats paths without regard to case.
        return new File(new File(root(), "files"), path.substring(1));
    }

    /** Throws for an empty token or one that has been revoked. */
    public static synchronized void checkToken(String token) throws DbxException {
        // Any non-empty token that was never revoked is accepted here, while Dropbox rejects
        // tokens it did not issue or that have expired.
        if (token == null || token.isEmpty()) throw new DbxException("invalid_access_token");
        if (readRevoked().contains(token)) throw new DbxException("invalid_access_token: token revoked");
    }

    public static synchronized void revoke(String token) throws DbxException {
        checkToken(token);
        File revoked = new File(root(), "revoked.txt");
        revoked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(revoked, true)) {
            out.write((token + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new DbxException("cannot store the revoked token", e);
        }
    }

    private static List<String> readRevoked() throws DbxException {
        File revoked = new File(root(), "revoked.txt");
        try {
            return revoked.exists() ? Files.readAllLines(revoked.toPath(), StandardCharsets.UTF_8) : List.<String>of();
        } catch (IOException e) {
            throw new DbxException("cannot read the revoked tokens", e);
        }
    }
}
