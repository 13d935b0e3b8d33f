/*
 * Makes an HttpCookie storable through Java serialization by writing its attributes by hand, since
 * HttpCookie itself is not Serializable and both cookie fields are transient. The constructor
 * keeps the given cookie. writeObject writes that cookie's attributes in a fixed order, and
 * readObject rebuilds a new cookie into clientCookie from the same order. getCookie returns the
 * rebuilt cookie after deserialization and the original one otherwise.
 */
package gank.com.andriodgamesdk.net.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * Wraps a java.net.HttpCookie to make it Serializable.
 */
public class SerializableHttpCookie implements Serializable {
    /**
     * A fixed serialVersionUID keeps streams written earlier readable as long as the write and
     * read order below stays compatible.
     */
    private static final long serialVersionUID = 6374381323722046732L;

    /**
     * Deserialization does not run this class's constructor, so on a deserialized instance this
     * field stays null and getCookie must use clientCookie instead.
     */
    private transient final HttpCookie cookie;
    private transient HttpCookie clientCookie;

    public SerializableHttpCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Requires a non-null cookie. The attributes go out in a fixed sequence of name, value,
        // comment, comment URL, domain, max age as long, path, port list, version as int, and
        // secure and discard as booleans. readObject reads them back in exactly this sequence, so
        // any change must be made in both methods.
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        // HttpCookie needs the name and value at construction and rejects an invalid or reserved
        // name with IllegalArgumentException. The remaining attributes are then set through
        // setters.
        clientCookie = new HttpCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setCommentURL((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setMaxAge(in.readLong());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setPortlist((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
        clientCookie.setDiscard(in.readBoolean());
    }
}
