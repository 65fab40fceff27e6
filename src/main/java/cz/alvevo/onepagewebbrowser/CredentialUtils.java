/*
 * Keeps an in-memory list of stored host logins loaded by PreferenceUtils, and writes the whole
 * list back after each add or delete. init must run first, because the list is null until then.
 * Hosts are compared ignoring case. addHost does not check for duplicates, getCredentialForHost
 * returns the first match, and deleteHost removes every match.
 */
package cz.alvevo.onepagewebbrowser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class CredentialUtils
{
    private static ArrayList<Credential> credentialList;

    public static void init()
    {
        credentialList = PreferenceUtils.loadCredentials();
    }

    public static void addHost(String host, String username, String password)
    {
        Credential newCredential = new Credential(host, username, password);
        credentialList.add(newCredential);
        PreferenceUtils.saveCredentials(credentialList);
    }

    public static void deleteHost(String host)
    {
        Iterator<Credential> iterator = credentialList.iterator();
        while (iterator.hasNext())
        {
            Credential credential = iterator.next();

            if (credential.host.equalsIgnoreCase(host))
            {
                iterator.remove();
            }
        }
        PreferenceUtils.saveCredentials(credentialList);
    }

    public static ArrayList<Credential> getCredentialList()
    {
        // Returns the live list itself; a caller's changes are not saved until the next addHost or
        // deleteHost.
        return credentialList;
    }

    public static Credential getCredentialForHost(String host)
    {
        for (Credential credential : credentialList)
        {
            if (credential.host.equalsIgnoreCase(host))
            {
                return credential;
            }
        }
        return null;
    }

    /**
     * Serializable so that PreferenceUtils can store the list.
     */
    public static class Credential implements Serializable
    {
        public String host;
        public String username;
        public String password;

        public Credential(String host, String username, String password)
        {
            this.host = host;
            this.username = username;
            this.password = password;
        }
    }
}
