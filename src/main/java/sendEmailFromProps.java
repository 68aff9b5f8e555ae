/*
 * Sends a chosen number of test messages over SMTP, reading all settings from mail.properties on
 * each round and printing how long connecting, sending and the whole exchange take. For each
 * round, main builds a Session, adding an Authenticator when mail.smtp.auth is "true". It then
 * fills a MimeMessage for the comma-separated recipients and connects, sends and closes a
 * Transport. The static username and password fields are shared with the anonymous Authenticator,
 * which reads them when the session asks for credentials.
 */
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

 public class sendEmailFromProps {
     /**
      * Static so the anonymous Authenticator can read them; overwritten from the properties on
      * every round.
      */
     static String usrname = null;
     static String pwd = null;
 
     public static void main(String[] args) {
         try{
         // A missing or non-numeric first argument throws here and is caught below, so nothing is
         // sent; zero or a negative count skips the loop.
         int count = Integer.parseInt(args[0]);
 
         for(int i=0; i < count; i++){
         Properties properties = new Properties();
         // Reloaded each round, so changes to the file between sends take effect; the relative
         // path resolves against the working directory.
         properties.load(new FileInputStream(new File("mail.properties")));// specify your property file path.
         String fromAddr = properties.getProperty("fromAdr");
         // If the toAdr key is absent, getProperty returns null and split throws, ending the run.
         String[] toAddr = properties.getProperty("toAdr").split(",");
         usrname =  properties.getProperty("usrname");
         pwd =  properties.getProperty("pwd");
         Session session = Session.getInstance(properties, null);
 
 
         if("true".equals(properties.getProperty("mail.smtp.auth"))){
             // Replaces the unauthenticated session built just above.
             session = Session.getInstance(properties, 
                 new Authenticator() {
                      protected PasswordAuthentication getPasswordAuthentication() {
                          return new PasswordAuthentication(usrname, pwd);
                      }
                 });
         }
 
         Message message = new MimeMessage(session);
         message.setFrom(new InternetAddress(fromAddr));
 
         InternetAddress address[] = new InternetAddress[toAddr.length];
 
         for(int j=0; j<toAddr.length; j++){
          address[j] = new InternetAddress(toAddr[j]);
         }
 
         message.setRecipients(Message.RecipientType.TO, address);
 
         // The subject carries the round index, so the third message is "Test Mail :2".
         message.setSubject("Test Mail :"+i);
 
         message.setText("This is just for testing purpose. Please Ignore");
 
         Transport transport = session.getTransport("smtp");
         long start = System.currentTimeMillis();
         transport.connect(properties.getProperty("mail.smtp.host"), usrname, pwd);
 
         long connected = System.currentTimeMillis();
         System.out.println("\n---------------------------------------------------------------------------------");
         System.out.println("****** Time Taken to connect :"+(connected-start)+"ms ******");
         System.out.println("---------------------------------------------------------------------------------\n ");
 
         transport.sendMessage(message, message.getAllRecipients());
         long mail = System.currentTimeMillis();
         System.out.println("\n---------------------------------------------------------------------------------");
         System.out.println("****** Time Taken to send mail message :"+(mail-connected)+"ms ******");
         System.out.println("---------------------------------------------------------------------------------\n ");
         transport.close();
         long close = System.currentTimeMillis();
         System.out.println("\n---------------------------------------------------------------------------------");
         // Measured from before connect, so this covers connect, send and close together.
         System.out.println("****** Time Taken to complete a mail action:"+(close-start)+"ms ******");
         System.out.println("---------------------------------------------------------------------------------\n ");
             // Pauses 100 ms between rounds.
             Thread.sleep(100);
         }
         }catch(Exception e){
          // Any failure aborts all remaining rounds, not just the current one.
          e.printStackTrace();
         }
 
     }
 
 }
