/*
 * Reads an input stream on its own thread into buffers of bufSize bytes, handing them to a
 * consumer through a queue bounded at QSIZE. Buffers in free are reused before new ones are
 * allocated. A buffer whose len is -1 marks end of stream or a read error. After drain, buffers go
 * back to free instead of the queue, so the thread keeps consuming input to its end without
 * blocking.
 */
package com.seltetec.ffmpeg;

import java.io.InputStream;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

final class ReadThread extends Thread
{
    private static final int QSIZE = 128; // maximum number of buffers read in advance

    private final InputStream is;
    private final int bufSize;
    final BlockingQueue<Buf> queue = new ArrayBlockingQueue<>(QSIZE, false);
    final Queue<Buf> free = new ConcurrentLinkedQueue<>();

    private volatile boolean skip = false;


    ReadThread(InputStream is, int bufSize)
    {
        this.is = is;
        this.bufSize = bufSize;
    }

    @Override
    public void run()
    {
        try
        {
            while(true)
            {
                if (isInterrupted())
                    break;

                Buf buf = free.poll();
                if(buf == null)
                    buf = new Buf(bufSize);

                // len is the count actually read, possibly less than bufSize, or -1 at end of
                // stream.
                buf.len = is.read(buf.data, 0, bufSize);

                if(skip)
                {
                    free.offer(buf);
                }
                else
                {
                    // Blocks while the consumer is QSIZE buffers behind, which limits read-ahead.
                    queue.put(buf);
                }

                // The -1 buffer has already been queued (unless skipping), so the consumer sees
                // the end before the thread exits.
                if(buf.len == -1)
                    break;
            }
        }
        catch(Exception ex)
        {
            // A read error ends the stream too: the end marker is queued so a consumer waiting on
            // the queue is not left blocked.
            Buf end = new Buf(0);
            end.len = -1;
            queue.offer(end);
        }
    }

    void drain()
    {
        // skip is set before clearing, so a producer blocked in put completes into the freed space
        // and every later buffer is recycled rather than queued.
        skip = true;
        queue.clear();
    }
}
