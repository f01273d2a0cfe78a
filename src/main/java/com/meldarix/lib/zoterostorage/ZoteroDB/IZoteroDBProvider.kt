/*
 * Marker interface placing the ZoteroDB provider under the router's ZTProvider contract.
 */
package com.meldarix.lib.zoterostorage.ZoteroDB

import com.meldarix.lib.router.ZTProvider

interface IZoteroDBProvider : ZTProvider
