/*
 * Tests sendEmailFromProps end to end against a local GreenMail SMTP server set up from
 * mail.properties. Before each test the properties are loaded. Each test then starts the server
 * with a chosen password for the sender account, runs main with "2", and checks what the server
 * received. The server is stopped after each test.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class sendEmailFromPropsTest {
    Properties properties = new Properties();
    GreenMail greenMail;

    @Before
    public void loadProperties() throws Exception {
        properties.load(new FileInputStream(new File("mail.properties")));
    }

    void startServer(String pwd) {
        // The port comes from mail.smtp.port, so the sender under test connects to this server on
        // localhost.
        greenMail = new GreenMail(new ServerSetup(Integer.parseInt(properties.getProperty("mail.smtp.port")), "localhost", "smtp"));
        // Registers the sender's login; a test can pass a different password to make
        // authentication fail.
        greenMail.setUser(properties.getProperty("fromAdr"), properties.getProperty("usrname"), pwd);
        greenMail.start();
    }

    @After
    public void stopServer() {
        greenMail.stop();
    }

    @Test
    public void sendsEachMailToEveryAddress() throws Exception {
        startServer(properties.getProperty("pwd"));
        sendEmailFromProps.main(new String[]{"2"});
        // toAdr is read as a comma-separated list, and each entry is looked up as its own mailbox.
        for (String to : properties.getProperty("toAdr").split(",")) {
            List<StoredMessage> inbox = greenMail.getManagers().getImapHostManager()
                    .getInbox(greenMail.getManagers().getUserManager().getUserByEmail(to)).getMessages();
            assertEquals(2, inbox.size());
            for (int i = 0; i < 2; i++) {
                MimeMessage message = inbox.get(i).getMimeMessage();
                // Expects "Test Mail :0" and then "Test Mail :1", in inbox order.
                assertEquals("Test Mail :" + i, message.getSubject());
                assertEquals(properties.getProperty("fromAdr"), message.getFrom()[0].toString());
                assertEquals("This is just for testing purpose. Please Ignore", message.getContent());
            }
        }
    }

    @Test
    public void sendsNothingWhenTheServerRefusesTheLogin() throws Exception {
        // Changing the password makes the server refuse the login, so no message should be stored.
        startServer("not-" + properties.getProperty("pwd"));
        sendEmailFromProps.main(new String[]{"2"});
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
