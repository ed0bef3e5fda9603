/*
 * Runs the ffprobe binary found under the application directory and collects its standard output
 * as trimmed, non-blank lines. The Action passed to the constructor fixes the command-line
 * options. setInput then appends an input path, and getLines starts the process, reads its output
 * to the end and disposes of it whether reading succeeds or fails. Each instance is meant for one
 * run: options accumulate through add and getLines disposes of the process afterwards.
 */
package com.seltetec.ffmpeg;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.util.TranscodeProcess;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class Ffprobe extends TranscodeProcess
{
    private static final Logger log = LoggerFactory.getLogger(Ffprobe.class);

    /**
     * Resolved once when the class loads, from the app directory plus ffmpeg/bin/ffprobe, and
     * shared by every instance.
     */
    private static final String ffprobe = getBinaryPath(new String[]{Cfg.APP_DIR.getPath(), "ffmpeg", "bin", "ffprobe"});

    private static final String SHOW_FORMAT = "-show_format";
    private static final String SHOW_STREAMS = "-show_streams";
    private static final String FORMATS = "-formats";
    private static final String LOGLEVEL = "-loglevel";

    enum Action
    {
        INFO,
        FORMATS
    }


    Ffprobe(Action action)
    {
        super(Ffprobe.ffprobe, log);

        switch(action)
        {
            case INFO:
                add(LOGLEVEL, 0);
                add(SHOW_FORMAT);
                add(SHOW_STREAMS);
                break;

            case FORMATS:
                add(FORMATS);
                break;
        }
    }

    /**
     * Call before getLines, so the path follows the action's options on the command line.
     */
    void setInput(String path)
    {
        add(path);
    }

    /**
     * Lines are trimmed and blank ones dropped, so callers can match markers such as "[STREAM]" or
     * "--" with equals. Returns null rather than an empty list when starting or reading throws.
     */
    List<String> getLines()
    {
        try
        {
            start();

            BufferedReader br = new BufferedReader(new InputStreamReader(this.getInputStream()));
            List<String> lines = new ArrayList<>();
            while(true)
            {
                String line = br.readLine();

                if(line == null)
                    break;
                line = line.trim();
                if(line.length() == 0)
                    continue;
                lines.add(line);
            }

            return lines;
        }
        catch(Exception ex)
        {
            log.warn("{}", ex.toString());
            return null;
        }
        finally
        {
            dispose();
        }
    }

    @Override
    public boolean acceptLog(String line)
    {
        return false;
    }

}
