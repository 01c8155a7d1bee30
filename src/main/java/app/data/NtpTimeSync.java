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
        try {
            Log.d("WelsaLin", "getServerTime start ");
            NTPUDPClient xClient = new NTPUDPClient();
            // Uses the server's transmit timestamp as is. Network delay is not subtracted.
            TimeInfo xInfo = xClient.getTime(InetAddress.getByName("time1.google.com"));
            NtpV3Packet xMessage = xInfo.getMessage();
            TimeStamp xTimeStamp = xMessage.getTransmitTimeStamp();
            long xReturnTime = xTimeStamp.getTime();
            Log.d("WelsaLin", "return time: " + xReturnTime);
            ServerClock xClock = ServerClock.instance;
            Date xServerDate = new Date(xReturnTime);
            // The base is set before the date, so a date never appears before the base it is
            // measured from. On failure the earlier values stay.
            xClock.elapsedBase = SystemClock.elapsedRealtime();
            xClock.serverDate = xServerDate;
        } catch (UnknownHostException e) {
            Log.d("WelsaLin", "getServerTime error:  " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("WelsaLin", "getServerTime error:  " + e.getMessage());
            e.printStackTrace();
        }
    } //run

} //NtpTimeSync
