package com.bytedance.hades.tgrp.api;

import com.bytedance.hades.downloader.api.DownloaderDepend;

/**
 * What the resource-pack service needs from the host: the same as the file downloader.
 */
public interface TGRPDepend extends DownloaderDepend {
}
