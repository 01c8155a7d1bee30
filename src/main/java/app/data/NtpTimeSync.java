package app.data;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.commons.net.ntp.TimeStamp;

/**
 * Does blocking network I/O, so it must run off the main thread.
 */
public class NtpTimeSync
    implements Runnable {

    @Override
    public void run() {
        NTPUDPClient xClient = new NTPUDPClient();
        try {
            Log.d("WelsaLin", "getServerTime start ");
            // A lost reply or a silent host ends the wait after 10 seconds, as a failure.
            xClient.setDefaultTimeout(10000);
            // Uses the server's transmit timestamp as is. Network delay is not subtracted.
            TimeInfo xInfo = xClient.getTime(InetAddress.getByName("time1.google.com"));
            NtpV3Packet xMessage = xInfo.getMessage();
            TimeStamp xTimeStamp = xMessage.getTransmitTimeStamp();
            long xReturnTime = xTimeStamp.getTime();
            Log.d("WelsaLin", "return time: " + xReturnTime);
            ServerClock xClock = ServerClock.instance;
            Date xServerDate = new Date(xReturnTime);
            // Both are set under the clock's lock, so getCurrentTime reads them as one pair. On
            // failure the earlier values stay.
            synchronized (xClock) {
                xClock.elapsedBase = SystemClock.elapsedRealtime();
                xClock.serverDate = xServerDate;
            }
        } catch (UnknownHostException e) {
            Log.d("WelsaLin", "getServerTime error:  " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("WelsaLin", "getServerTime error:  " + e.getMessage());
            e.printStackTrace();
        } finally {
            xClient.close();
        }
    } //run

} //NtpTimeSync
