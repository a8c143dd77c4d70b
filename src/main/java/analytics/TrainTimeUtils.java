/*
 * Static helpers for getting and unpacking an archive and for turning date, time and duration
 * values into display text. downloadZipFile saves a fixed remote archive to a given path, and
 * unzipFile extracts an archive into its own folder and then deletes it. checkStoragePermission
 * asks for storage access. The remaining methods parse text in one date or time pattern and format
 * it in another, or compute durations. Most of them return a fixed fallback string, an empty
 * string or -1 on bad input instead of throwing.
 */
package analytics;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class TrainTimeUtils {
    private static final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Writes each file entry beside the archive, then deletes the archive and returns true. A
     * failure that reaches the outer catch returns false and leaves the archive in place. Names
     * are resolved to canonical paths and must stay inside that folder, so an entry named "../x"
     * is skipped.
     */
    public static boolean unzipFile(String path) {
        FileInputStream fis = null;
        ZipInputStream zis = null;
        try{
            File zipFile = new File(path);
            // A bare file name has no parent, so this throws and the method returns false.
            String pathName = zipFile.getParentFile().getPath();
            fis = new FileInputStream(path);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[1024];
            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                try {
                    if (ze.isDirectory()) {
                        File fm = new File(pathName + File.separator + fileName);
                        String canonicalPath = fm.getCanonicalPath();
                        // The trailing separator stops a sibling such as /data/app2 from passing
                        // as inside /data/app.
                        if (!canonicalPath.startsWith(new File(pathName).getCanonicalPath() + File.separator)) {
                            Log.d("extract zip file", "SecurityException while unziping");
                            throw new Exception(
                                    String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
                        }
                        fm.mkdirs();
                        ParcelFileDescriptor.open(fm, ParcelFileDescriptor.MODE_READ_ONLY);
                        continue;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // skip entries that would be written outside the target folder
                if (!new File(pathName + File.separator + fileName).getCanonicalPath()
                        .startsWith(new File(pathName).getCanonicalPath() + File.separator)) {
                    Log.d("extract zip file", "SecurityException while unziping");
                    zis.closeEntry();
                    continue;
                }
                Log.d("extract zip file", "completed extracting");
                // Parent folders must already exist, normally from an earlier directory entry;
                // otherwise this throws and the whole extraction returns false. An existing file
                // is overwritten.
                FileOutputStream fout = new FileOutputStream(pathName + File.separator + fileName);
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();
            zipFile.delete();
            Log.d("extract zip file", "completed extracted file");
            return true;
        }catch (Exception e){
            System.out.println("extract zip file:::"+ e);
            e.printStackTrace();
        } finally {
            // Closing the zip stream also closes fis, so fis is closed directly only when the zip
            // stream was never made.
            try {
                if (zis != null)
                    zis.close();
                else if (fis != null)
                    fis.close();
            } catch (IOException e) {e.printStackTrace();}
        }
        return false;
    }

    /**
     * Returns true only when write access is already granted. Otherwise it starts the system
     * request and returns false at once; the answer arrives later in the activity's permission
     * result callback under request code 1.
     */
    public static boolean checkStoragePermission(AppCompatActivity activity) {
        int selfPerm = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (selfPerm != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, 1);
            return false;
        }
        return selfPerm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Turns yyyyMMdd text into "Today", "Yesterday" or "Tomorrow" when it matches the device's
     * current day or one of its neighbors, and otherwise into "dd MMM" such as "05 Mar". Parsing
     * runs before those checks, so unparseable text returns the fixed fallback string and never
     * gets a label.
     */
    public static String formatDayLabel(String date) {
        try {

            SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyyMMdd");
            DateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM");

            System.out.println(DATE_FORMAT.format(inputFormatter.parse(date)));


            LocalDate today = LocalDate.now();
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
            String todayday = today.format(formatter);
            String tomorrowDate = today.plusDays(1).format(formatter);
            String yesterdayDate = today.plusDays(-1).format(formatter);
            if (date.equalsIgnoreCase(todayday)) return "Today";
            if (date.equalsIgnoreCase(yesterdayDate)) return "Yesterday";
            if (date.equalsIgnoreCase(tomorrowDate)) return "Tomorrow";
            String outDate = DATE_FORMAT.format(inputFormatter.parse(date));
            return outDate;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "20230727";
    }

    /**
     * Turns dd-MM-yyyy text into a weekday label such as "Tue, 05 Mar" in an English locale; a
     * parse failure gives a fixed fallback string.
     */
    public static String formatDateShort(String date) {
        try {

            SimpleDateFormat inputFormatter = new SimpleDateFormat("dd-MM-yyyy");
            DateFormat displayFormatter = new SimpleDateFormat("EEE, dd MMM");

            System.out.println(displayFormatter.format(inputFormatter.parse(date)));
            String outDate = displayFormatter.format(inputFormatter.parse(date));

            return outDate;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "08-12-2017";
    }



    /**
     * Splits yyyy-MM-dd'T'HH:mm:ss text into the date and a 12-hour time, so 14:05:00 gives "02:05
     * PM" in an English locale. On parse failure both slots stay null.
     */
    public static String[] splitDateTime(String date) {
        String[] dateStr = new String[2];

        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            Date dd = sdf.parse(date);


            DateFormat s = new SimpleDateFormat("yyyy-MM-dd");
            String x = s.format(dd);

            SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
            String strTime = time.format(dd);

            dateStr[0] = x;
            dateStr[1] = strTime;
            return dateStr;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Copies the response body to destinationFilePath and returns true; any exception returns
     * false. A non-OK status is only logged, but for codes of 400 and above getInputStream throws,
     * which also gives false.
     */
    public static boolean downloadZipFile(String destinationFilePath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL("https://downloads.example/trains/trains.zip");
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("downloadZipFile", "Server ResponseCode=" + conn.getResponseCode() + " ResponseMessage=" + conn.getResponseMessage());
            }
            inputStream = conn.getInputStream();

            Log.d("downloadZipFile", "destinationFilePath=" + destinationFilePath);
            File f = new File(destinationFilePath);
            f.createNewFile();

            outputStream = new FileOutputStream(destinationFilePath);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
            f = new File(destinationFilePath);
            Log.d("downloadZipFile", "f.getParentFile().getPath()=" + f.getParentFile().getPath());
            Log.d("downloadZipFile", "f.getName()=" + f.getName().replace(".zip", ""));

            return true;
        } catch(Exception e) {
            System.out.println("error download zip::::"+e);
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {e.printStackTrace();}
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * Reverses formatDateShort's formats. The label has no year, so "Tue, 05 Mar" gets the current
     * year appended and comes back as dd-MM-yyyy; a label from another year therefore gets this
     * year.
     */
    public static String reformatDisplayDate(String date) {
        try {

            DateFormat inputFormatter = new SimpleDateFormat("EEE, dd MMM yyyy");
            date = date + " " + LocalDate.now().getYear();
            SimpleDateFormat displayFormatter = new SimpleDateFormat("dd-MM-yyyy");

            System.out.println(displayFormatter.format(inputFormatter.parse(date)));
            String outDate = displayFormatter.format(inputFormatter.parse(date));

            return outDate;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "08-12-2017";
    }

    /**
     * Converts HH:mm to 12-hour text, so "14:05" gives "02:05 PM" in an English locale; empty or
     * unparseable input gives an empty string.
     */
    public static String formatTime12h(String date) {
        System.out.println(" getTimeformate "+date);
        if (date.equals("")){
            return "";
        }
        try {
            DateFormat sdf = new SimpleDateFormat("HH:mm");

            Date dd = sdf.parse(date);


            SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
            String strTime = time.format(dd);

            return strTime;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Converts yyyy-MM-dd into the same weekday label as formatDateShort. Empty input gives an
     * empty string, and unparseable input gives a fixed fallback string.
     */
    public static String formatDateLabel(String date) {
        if (date.equals("")){
            return "";
        }
        try {

            DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat displayFormatter = new SimpleDateFormat("EEE, dd MMM");

            System.out.println(displayFormatter.format(inputFormatter.parse(date)));
            String outDate = displayFormatter.format(inputFormatter.parse(date));

            return outDate;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "2017-08-12";
    }

    /**
     * Splits minutes into days, hours and minutes and names only the nonzero parts: 1505 is 1440
     * plus 65, giving "1 day 1 hour 5 minutes". A zero minute part leaves a trailing space, as in
     * "1 hour " for 60. Zero and every negative count give "0 minutes", since Java division keeps
     * each part at zero or below.
     */
    public static String formatMinutes(long minutes) {
        long days = minutes / (24 * 60);
        long remainingMinutes = minutes % (24 * 60);
        long hours = remainingMinutes / 60;
        long mins = remainingMinutes % 60;

        StringBuilder formattedDuration = new StringBuilder();
        if (days > 0) {
            formattedDuration.append(days).append(" day").append(days > 1 ? "s" : "").append(" ");
        }
        if (hours > 0) {
            formattedDuration.append(hours).append(" hour").append(hours > 1 ? "s" : "").append(" ");
        }
        if (mins > 0) {
            formattedDuration.append(mins).append(" minute").append(mins > 1 ? "s" : "");
        }

        if (formattedDuration.length() == 0) {
            formattedDuration.append("0 minutes");
        }

        return formattedDuration.toString();

    }



    /**
     * Formats the gap between two yyyy-MM-dd HH:mm:ss strings. From 10:00 to 11:30 the next day is
     * 25 whole hours and 30 minutes, so days is 1, hours is 25 - 24 = 1, and the result is "1day
     * 1h 30m". Under a day the text starts with a space, as in " 2h 15m"; blank or unparseable
     * input gives an empty string.
     */
    public static String durationBetween(String fromDate, String toDate) {
        if (fromDate.trim().equals("") || toDate.trim().equals("")){
            return "";
        }
        int days = 0;
        int hours = 0;
        int minutes = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateFrom = null;
        Date dateTo = null;
        try {
            dateFrom = sdf.parse(fromDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        try {
            dateTo = sdf.parse(toDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        long diff = dateTo.getTime() - dateFrom.getTime();


        try {
            hours = (int) (diff / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            days = (int) (diff / (1000 * 60 * 60 * 24));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (days != 0) {
            hours -= days * 24;
        }
        minutes = (int) (diff / (1000 * 60) % 60);

        String s = "";
        if (days != 0) {
            s += String.valueOf(days) + "day";
        }
        s += " " + hours + "h" + " " + minutes + "m";
        return s;
    }

    /**
     * Adds the clock difference of two HH:mm times to the integer difference of the date strings
     * times 1440. For 23:30 to 01:15 with dates one apart, that is -1335 + 1440 = 105. An
     * unparseable time returns -1; a non-numeric date throws NumberFormatException out of the
     * method.
     */
    public static long minutesBetween(String startDate, String startTime, String endDate, String endTime) {
        System.out.println("XX PASSING <<< "+startDate+" "+startTime+" "+endDate+" "+endTime);
        long mins = 0;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            try {
                Date date1 = format.parse(startTime);
                Date date2 = format.parse(endTime);

                long diff = date2.getTime() - date1.getTime();

                // convert milliseconds to minutes
                mins = TimeUnit.MILLISECONDS.toMinutes(diff);

                // Correct difference if crossing midnight
                int dayDiff = Integer.parseInt(endDate) - Integer.parseInt(startDate);
                return mins + (dayDiff * 24 * 60);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        return -1;
    }

    /**
     * Same sum as minutesBetween, but the times arrive as yyyy-MM-dd HH:mm:ss and are first cut to
     * HH:mm, dropping their date part. A time already in HH:mm fails that first parse, stays as
     * given and still parses below.
     */
    public static long minutesBetweenFormatted(String startDate, String startTime, String endDate, String endTime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        System.out.println("XX PASSING AFTERCHANGE <<< "+startDate+" "+startTime+" "+endDate+" "+endTime);

        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat targetFormat = new SimpleDateFormat("HH:mm");

        try {
            Date date = originalFormat.parse(startTime);
            startTime = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            Date date = originalFormat.parse(endTime);
            endTime = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println("XX PASSING AFTERCHANGE <<< "+startDate+" "+startTime+" "+endDate+" "+endTime);

        try {
            Date date1 = format.parse(startTime);
            Date date2 = format.parse(endTime);

            long diff = date2.getTime() - date1.getTime();
            long mins = TimeUnit.MILLISECONDS.toMinutes(diff);

            int dayDiff = Integer.parseInt(endDate) - Integer.parseInt(startDate);
            return mins + (dayDiff * 24 * 60);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
