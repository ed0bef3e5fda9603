/*
 * Turns ffprobe output into FileData and StreamData, and lists the formats ffprobe can demux.
 * getInfo runs an INFO probe and splits the output at section markers. Each [STREAM] block feeds a
 * StreamParser and the [FORMAT] block feeds a FormatParser; their values are copied into the file
 * and per-stream records. It then applies codec defaults, marks each stream valid or invalid, and
 * patches duration and bitrates for formats whose reported values are missing or unusable.
 * getFormatInfo runs a FORMATS probe and parses the table that follows its "--" separator line.
 */
package com.seltetec.ffmpeg;

import com.seltetec.srv.file.CodecID;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Rational;
import com.seltetec.srv.file.StreamData;
import com.seltetec.srv.plugin.FormatInfo;
import com.seltetec.util.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class FfprobeInfo
{
    private static final Logger log = LoggerFactory.getLogger(FfprobeInfo.class);

    private static void validate(FileData fd)
    {
    }

    private static final String STREAM = "[STREAM]";
    private static final String FORMAT = "[FORMAT]";
    private static final String _STREAM = "[/STREAM]";
    private static final String _FORMAT = "[/FORMAT]";

    /**
     * Returns false, leaving fd without streams, for a missing file, a directory, a file with no
     * extension or a .psd file, no probe output, no closed [FORMAT] section or no format name.
     * Otherwise it fills fd and returns true.
     */
    static boolean getInfo(FileData fd)
    {
        File file = fd.getFile();
        if(file == null || file.isDirectory())
            return false;

        // skip as not existing probable types for now
        String ext = Strings.getExtension(file);
        if(ext == null || ext.equals("psd"))
            return false;

        Ffprobe ffp = new Ffprobe(Ffprobe.Action.INFO);
        ffp.setInput(file.getPath());

        List<String> lines = ffp.getLines();
        if(lines == null || lines.size() == 0)
            return false;

        List<StreamParser> slist = new ArrayList<>();
        FormatParser fp = null;
        List<String> plist = new ArrayList<>();
        for(String line : lines)
        {
            // An opening marker starts a new section, so lines gathered for the previous one are
            // discarded.
            if(line.equals(STREAM) || line.equals(FORMAT))
            {
                plist.clear();
                continue;
            }
            if(line.equals(_STREAM))
            {
                slist.add(new StreamParser(plist));
                continue;
            }
            if(line.equals(_FORMAT))
            {
                fp = new FormatParser(plist);
                // The format section ends parsing; any lines after it are ignored.
                break;
            }

            plist.add(line);
        }
        if(fp == null)
            return false;

        fd.setFormatShort(fp.getFormatName());
        if(fd.getFormatShort() == null)
            return false;
        fd.setFormatLong(fp.getFormatLong());
        fd.setBitRate(fp.getBitRate());
        fd.setDuration(fp.getDuration());
        fd.addMetaData(fp.getMetaData());

        for(StreamParser p : slist)
        {
            StreamData sd = new StreamData();
            fd.addStream(sd);

            sd.setIndex(p.getIndex());
            sd.setId(p.getID());
            sd.setCodecType(p.getCodecType());
            sd.setCodecId(p.getCodecID());
            sd.setCodecString(p.getCodecString());
            sd.setDuration(p.getDuration());
            sd.setStartTime(p.getStartTime());
            sd.setTimeBase(p.getTimeBase());
            sd.setAspectRatio(p.getAspectRatio());
            if(sd.getCodecString() != null)
            {
                // we do not handle it for now
                if(sd.getCodecString().equals("[0][0][0][0]"))
                    sd.setCodecString(null);
            }

            // A stream whose codec name gave no id may still be identified by its tag string:
            // "mp4a" becomes AAC and "mp4v" becomes MPEG4.
            if(sd.getCodecId() == CodecID.CODEC_ID_NONE && !Strings.empty(sd.getCodecString()))
            {
                // set from codec string
                if("mp4a".equals(sd.getCodecString()))
                {
                    sd.setCodecId(CodecID.CODEC_ID_AAC);
                }
                else if("mp4v".equals(sd.getCodecString()))
                {
                    sd.setCodecId(CodecID.CODEC_ID_MPEG4);
                }
            }

            switch(sd.getCodecType())
            {
                case CODEC_TYPE_VIDEO:
                    sd.setWidth(p.getWidth());
                    sd.setHeight(p.getHeight());
                    sd.setFrameRate(checkFrameRate(p.getFrameRate()));
                    break;

                case CODEC_TYPE_AUDIO:
                    sd.setChannels(p.getChannels());
                    sd.setSampleRate(p.getSampleRate());

                    // aac-lc numbers
                    if(sd.getCodecId() == CodecID.CODEC_ID_AAC)
                    {
                        if(sd.getChannels() == 0)
                            sd.setChannels(2);

                        if(sd.getSampleRate() == 0)
                            sd.setSampleRate(44100);
                    }
                    break;

                case CODEC_TYPE_SUBTITLE:
                    if(sd.getCodecId() == CodecID.CODEC_ID_NONE)
                        sd.setCodecId(CodecID.CODEC_ID_SUBTITLES);
                    break;
            }


            sd.setLanguage(p.getLanguage());
            sd.setMetaData(p.getMetaData());
        }

        // Second pass: video streams need a resolution and audio streams a sample rate to stay
        // valid. Teletext subtitles, and subtitles still without a codec id, are marked invalid.
        for(StreamData sd : fd.getStreams())
        {
            switch(sd.getCodecType())
            {
                case CODEC_TYPE_VIDEO:
                    sd.setValid(sd.hasResolution());
                    break;

                case CODEC_TYPE_AUDIO:
                    sd.setValid(sd.hasSampleRate());
                    break;

                case CODEC_TYPE_SUBTITLE:
                    if(sd.getCodecId() == CodecID.CODEC_ID_DVB_TELETEXT || sd.getCodecId() == CodecID.CODEC_ID_NONE)
                        sd.setValid(false);
                    break;
            }
        }

        // extract thumb from video when has been defined
        fd.setMakeThumb(fd.hasVideoStream(true));

        // fix invalid video duration for mpegts stream
        if(fd.getFormatShort().toLowerCase().startsWith("mpegts"))
        {
            // For an mpegts file with an invalid video stream, the format bitrate is discarded and
            // the duration is taken from the first valid video stream that has a positive
            // duration. The bitrate is then re-estimated below.
            if(fd.hasInvalidVideo())
            {
                fd.setBitRate(0);
                for(StreamData sd : fd.getStreams())
                {
                    if(sd.isVideo() && sd.isValid())
                    {
                        if(sd.getDuration() > 0)
                        {
                            fd.setDuration(sd.getDuration());
                            break;
                        }
                    }
                }
            }
        }

        // clear invalid bitrate
        if(fd.getFormatShort().toLowerCase().startsWith("matroska"))
            fd.setBitRate(0);

        // guess overall bitrate when can not be read
        if(fd.getBitRate() == 0 && fd.getDuration() > 0)
        {
            double size = file.length();
            double time = fd.getDuration();
            fd.setBitRate((int) Math.round((size / (time / 1024 / 1024 / 7.65))));
        }

        // guess bitrate for each stream in case of it wasn't read
        if(fd.getBitRate() > 0)
        {
            // find number of video/audio streams in order to guess bitrate
            int vc = 0;
            // vc and ac count only the streams that passed the resolution and sample-rate tests,
            // which are the same tests used when assigning rates below.
            int ac = 0;
            for(StreamData sd : fd.getStreams())
            {
                switch(sd.getCodecType())
                {
                    case CODEC_TYPE_VIDEO:
                        if(sd.hasResolution())
                            vc++;
                        break;

                    case CODEC_TYPE_AUDIO:
                        if(sd.hasSampleRate())
                            ac++;
                        break;
                }
            }

            // With no usable video, or for m4a/m4b files, the whole bitrate is split evenly over
            // audio streams that have a sample rate; 256,000 over 2 such streams gives 128,000
            // each. ac is at least 1 whenever the division runs, because it counts the same
            // condition. In this branch video streams get no rate.
            if(vc == 0 || Strings.hasExtension(file, new String[]{"m4a", "m4b"}))
            {
                for(StreamData sd : fd.getStreams())
                {
                    // if no or limited number of streams and all are audio
                    if((sd.isAudio() && sd.hasSampleRate()))
                        sd.setBitRate(fd.getBitRate() / ac);
                }
            }
            else
            {
                // compute bitrate of audio streams first, in all cases
                int totalAudio = 0;
                for(StreamData sd : fd.getStreams())
                {
                    if(sd.isAudio() && sd.hasSampleRate())
                    {
                        // Audio is assumed to use 64,000 per channel, so a stereo stream gets
                        // 128,000.
                        sd.setBitRate(64 * sd.getChannels() * 1000);
                        totalAudio += sd.getBitRate();
                    }
                }

                // finally compute each vstream bitrate
                for(StreamData sd : fd.getStreams())
                {
                    // Video streams share what remains after audio: 2,000,000 total minus 128,000
                    // audio, over one video stream, gives 1,872,000.
                    if(sd.isVideo() && sd.hasResolution())
                        sd.setBitRate((fd.getBitRate() - totalAudio) / vc);
                }
            }
        }

        return true;
    }



    /**
     * Rewrites implausible whole-number rates: 30000/1 becomes 30/1 and any other n/1 with n > 60
     * (e.g. 90000/1) becomes 25/1. Fractional rates such as 30000/1001, and null, pass through
     * unchanged.
     */
    private static Rational checkFrameRate(Rational frate)
    {
        if(frate != null)
        {
            // known fps anomaly
            if(frate.numerator == 30000 && frate.denominator == 1)
                return new Rational(30, 1);
                // check also other possible anomalies
            else if(frate.denominator == 1 && frate.numerator > 60)
                return new Rational(25, 1);
        }

        return frate;
    }


    /**
     * Returns null when there is no output or no "--" line. The table rows keep their flag columns
     * after trimming, so only rows beginning with 'D' (demux supported) are kept.
     */
    static Collection<FormatInfo> getFormatInfo()
    {
        List<String> lines = new Ffprobe(Ffprobe.Action.FORMATS).getLines();

        if(lines == null || lines.size() == 0)
            return null;

        int start = -1;
        for(int i = 0; i < lines.size(); i++)
        {
            if(lines.get(i).equals("--"))
            {
                start = i + 1;
                break;
            }
        }
        if(start == -1)
            return null;

        // file format info
        /*
            Formats:
             D. = Demuxing supported
             .E = Muxing supported
             --
              D  3g2             3gp2 format
              D  3gp             3gp format
              D  4xm             4X Technologies format
              D  a64             a64 - video for Commodore 64
              DE aac             ADTS AAC (Advanced Audio Coding)
              D  ac3             raw AC3
              D  adf             Artworx Data Format
        */
        List<FormatInfo> flist = new ArrayList<>(lines.size() - start);
        for(int i = start; i < lines.size(); i++)
        {
            String line = lines.get(i);

            char ch = line.charAt(0);

            if(ch == 'D')
            {
                // The name starts at index 3 and ends at the first space from index 4; "DE aac
                // ADTS AAC (Advanced Audio Coding)" gives name "aac" and info "ADTS AAC (Advanced
                // Audio Coding)".
                int pos = line.indexOf(' ', 4);
                String name = line.substring(3, pos);
                String info = line.substring(pos).trim();
                flist.add(new FormatInfo(name, info, true, false));
            }
        }

        return flist;
    }
}
